package com.qx.wz.nlp.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.qx.wz.biznet.util.OkHttpUtil;
import com.qx.wz.common.bean.QxLocation;

import hosts.VendorCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Network positioning asks the vendor's location service; the refusing cloud's answer reaches the listener as a status. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkLocationTest {
    @After
    public void tearDown() {
        // Cleared so the host override does not carry into later tests.
        System.clearProperty(OkHttpUtil.OPENAPI_HOST_PROPERTY);
    }

    @Test
    public void aRefusedRequestComesBackAsAStatusAndNoLocation() throws Exception {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<QxLocation> locations = new CopyOnWriteArrayList<>();
        NlpLocationListener listener = new NlpLocationListener() {
            @Override
            public void onLocationChanged(QxLocation location) {
                locations.add(location);
            }

            @Override
            public void onStatusChanged(int status, Bundle extras) {
                statuses.add(status);
                // Extras may be null; the message is then recorded as null, so messages stay
                // index-aligned with statuses.
                messages.add(extras == null ? null : extras.getString("message"));
            }
        };
        try (VendorCloud cloud = new VendorCloud()) {
            System.setProperty(OkHttpUtil.OPENAPI_HOST_PROPERTY, cloud.host() + ":" + cloud.port());
            QxNlpLocationManager manager = QxNlpLocationManager.getInstance();
            manager.init(new Options.Builder().context(RuntimeEnvironment.getApplication())
                    .appKey("0").appSecret("0").deviceId("0").deviceType("0").provider("nlp").build());
            manager.requestLocationUpdates(1000, 0, listener, Looper.getMainLooper());
            // Up to 200 rounds of 50 ms. The looper is idled each round because the main looper is
            // the one passed to requestLocationUpdates.
            for (int i = 0; i < 200 && statuses.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(1, statuses.size());
            assertEquals(403, (int) statuses.get(0));
            assertTrue(messages.get(0), messages.get(0).contains("refused"));
            assertTrue(locations.isEmpty());
            // Exactly one request means the refusal was not retried during the wait.
            assertEquals(1, cloud.requests());
        }
    }
}
