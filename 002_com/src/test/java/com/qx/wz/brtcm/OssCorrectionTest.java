/*
 * Drives the correction source that the factory returns for its OSS key through a start that
 * cannot sign in. Every status code and message the listener receives is recorded in two parallel
 * lists. The first case starts it with placeholder credentials and feeds one GGA sentence. It then
 * checks that the source is not started, that a "failed to auth" message arrived with a negative
 * code, and that the initial-success code was also reported. The second case gives a blank key and
 * expects exactly one status, the null-key code.
 */
package com.qx.wz.brtcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qx.wz.brtcm.ntrip.RtcmSnippet;
import com.qx.wz.common.code.QxSdkStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The QX OSS correction source signs in with the vendor's account service, which refuses it here. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OssCorrectionTest {
    /**
     * codes and messages are appended in the same callback, so index i of one list belongs with
     * index i of the other. The copy-on-write lists let callbacks on other threads append while
     * the test reads.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final RtcmListener listener = new RtcmListener() {
        @Override
        public void onRtcmDataChanged(RtcmSnippet snippet) {
            // Any correction data fails the test, since a refused sign-in must produce none.
            throw new AssertionError("no corrections without an account");
        }

        @Override
        public void onStatusChanged(int code, String message) {
            codes.add(code);
            messages.add(message);
        }

        @Override
        public void onSourceTableChanaged(List<MountPoint> list) {
        }
    };

    /**
     * Fills every credential field with a placeholder "0" except the key, which each case chooses.
     */
    private static Option option(String appKey) {
        Option o = new Option();
        o.setContext(RuntimeEnvironment.getApplication());
        o.setAppKey(appKey);
        o.setAppSecret("0");
        o.setDeviceId("0");
        o.setDeviceType("0");
        return o;
    }

    @Test
    public void signInIsRefusedAndNoCorrectionsStart() {
        IRtcm oss = RtcmFactory.getRealRtcm(RtcmFactory.RTCM_OSS);
        oss.startRtcm(option("0"), listener);
        oss.sendGga("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");
        assertFalse(oss.isStarted());
        oss.stop();
        // The shared index finds the code that was reported together with the refusal message.
        int refused = messages.indexOf("failed to auth");
        assertTrue(messages.toString(), refused >= 0);
        assertTrue(codes.get(refused) < 0);
        assertTrue(codes.contains(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS.getCode()));
    }

    @Test
    public void aMissingKeyIsReportedBeforeAnySignIn() {
        IRtcm oss = RtcmFactory.getRealRtcm(RtcmFactory.RTCM_OSS);
        oss.startRtcm(option(" "), listener);
        assertEquals(1, codes.size());
        assertEquals(QxSdkStatus.QXWZ_STATUS_NULL_APP_KEY.getCode(), (int) codes.get(0));
    }
}
