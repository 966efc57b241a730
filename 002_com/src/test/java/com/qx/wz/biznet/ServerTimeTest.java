package com.qx.wz.biznet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qx.wz.biznet.util.OkHttpUtil;
import com.qx.wz.biznet.util.ServerTimeUtil;

import hosts.VendorCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** Server-time sync asks the open API, here the refusing cloud on loopback: the SDK keeps its own clock. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServerTimeTest {
    @After
    public void tearDown() {
        System.clearProperty(OkHttpUtil.OPENAPI_HOST_PROPERTY);
    }

    @Test
    public void aRefusedTimeRequestLeavesNoServerTime() throws Exception {
        try (VendorCloud cloud = new VendorCloud()) {
            System.setProperty(OkHttpUtil.OPENAPI_HOST_PROPERTY, cloud.host() + ":" + cloud.port());
            final AtomicReference<Boolean> synced = new AtomicReference<>();
            // init blocks until its callback has run on the main thread, so it runs on a worker.
            Thread worker = new Thread(() -> synced.set(ServerTimeUtil.init(RuntimeEnvironment.getApplication(), "0")));
            worker.start();
            for (int i = 0; i < 200 && synced.get() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            worker.join(1000);
            assertFalse(synced.get());
            assertEquals(1, cloud.requests());
            assertEquals(ServerTimeUtil.NO_GET_SERVER_TIME, ServerTimeUtil.getTime());
        }
    }
}
