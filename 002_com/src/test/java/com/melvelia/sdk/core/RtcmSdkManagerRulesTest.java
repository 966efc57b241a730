/*
 * Checks the guards of RtcmSDKManager: the return codes for calls made before init or without
 * callbacks, the message for a null config, and that a call whose wait runs out while the worker
 * is busy does not report success. getInstance gives every test the same manager, so cleanup runs
 * after each test to keep one test's init from carrying into the next.
 */
package com.melvelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melvelia.sdk.config.InitConfig;
import com.melvelia.sdk.config.SdkConfig;
import com.melvelia.sdk.types.KeyType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

/** The RTCM SDK manager's rules: calls before init and without their callbacks are rejected. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RtcmSdkManagerRulesTest {
    private final RtcmSDKManager sdk = RtcmSDKManager.getInstance();

    @After
    public void cleanUp() {
        sdk.cleanup();
    }

    @Test
    public void callsBeforeInitAndWithoutCallbacksAreRejected() {
        // -4: no worker yet; -2: a required callback is missing.
        assertEquals(-4, sdk.auth());
        assertEquals(-4, sdk.sendGga("$GPGGA"));
        assertEquals(-2, sdk.setCoordSys(1, null));
        try {
            sdk.init(null);
            throw new AssertionError("a null config must be refused");
        } catch (RuntimeException expected) {
            assertEquals("SDK config can not be null.", expected.getMessage());
        }
    }

    @Test
    public void aCallStillUnansweredWhenItsWaitEndsIsNotReportedAsTheLastCallsResult() throws Exception {
        InitConfig.Builder account = new InitConfig.Builder((byte) 0);
        account.type = KeyType.QXWZ_SDK_KEY_TYPE_AK;
        account.appKey = "key";
        account.appSecret = "secret";
        account.deviceId = "QX11000022";
        SdkConfig.Builder config = new SdkConfig.Builder((byte) 0);
        config.initConfig = new InitConfig(account, (byte) 0);
        // init and the first setCoordSys returning 0 show that the worker runs and accepts calls
        // before it is held up.
        assertEquals(0, sdk.init(new SdkConfig(config, (byte) 0)));
        assertEquals(0, sdk.setCoordSys(1, ret -> { }));

        // the worker is held up past the 30 s wait by a coordinate-system query whose answer does not come
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // getCoordSys runs on its own thread because its callback blocks on release. busy marks
        // that the callback has started, so the worker is occupied when setCoordSys(2) is sent.
        new Thread(() -> sdk.getCoordSys((ret, coords) -> {
            busy.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
                // the test is over
            }
        })).start();
        busy.await();
        try {
            // Any non-zero code passes. The earlier setCoordSys(1) returned 0, and that result
            // must not be handed back for this unanswered call.
            assertNotEquals(0, sdk.setCoordSys(2, ret -> { }));
        } finally {
            // Releasing in finally lets the blocked callback and the worker finish even when the
            // assert fails.
            release.countDown();
        }
    }
}
