package com.melvelia.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelia.sdk.config.InitConfig;
import com.melvelia.sdk.config.SdkConfig;
import com.melvelia.sdk.types.KeyType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The QX OSS correction SDK signs in with the vendor's account service, which is not here: it is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RtcmSdkSignInTest {
    private final RtcmSDKManager sdk = RtcmSDKManager.getInstance();

    @After
    public void cleanUp() {
        sdk.cleanup();
    }

    private static SdkConfig config(IRtcmSDKCallback callback) {
        InitConfig.Builder account = new InitConfig.Builder((byte) 0);
        account.type = KeyType.QXWZ_SDK_KEY_TYPE_AK;
        account.appKey = "0";
        account.appSecret = "0";
        account.deviceId = "0";
        account.deviceType = "0";
        SdkConfig.Builder builder = new SdkConfig.Builder((byte) 0);
        builder.initConfig = new InitConfig(account, (byte) 0);
        builder.callback = callback;
        return new SdkConfig(builder, (byte) 0);
    }

    @Test
    public void signInIsRefusedAndNothingStarts() {
        final AtomicInteger authCode = new AtomicInteger(Integer.MIN_VALUE);
        final AtomicInteger startCode = new AtomicInteger(Integer.MIN_VALUE);
        IRtcmSDKCallback callback = new IRtcmSDKCallback() {
            @Override
            public void onData(int serviceID, byte[] data) {
                throw new AssertionError("no data may come from a refused account");
            }

            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onAuth(int code, List<CapInfo> caps) {
                authCode.set(code);
                assertTrue(caps.isEmpty());
            }

            @Override
            public void onStart(int code, int serviceID) {
                startCode.set(code);
            }
        };
        assertEquals(0, sdk.init(config(callback)));
        int auth = sdk.auth();
        assertTrue("sign-in must fail", auth < 0);
        assertEquals(auth, authCode.get());
        assertTrue(sdk.start(1) < 0);
        assertTrue(startCode.get() != 101);
        assertTrue(sdk.getCapsInfo().isEmpty());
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
