package com.melvelia.sdk.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
