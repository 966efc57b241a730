/*
 * Starts the local-CORS RTCM source from RtcmFactory against an NtripCaster and watches its
 * RtcmListener. Status codes, RTCM snippets and source tables collect in lists that the test
 * thread polls with await. One case logs in, sends a GGA and decodes the first frame that comes
 * back; the other checks the source table for an unknown mount point and the refusal of a wrong
 * password.
 */
package com.qx.wz.brtcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.qx.wz.brtcm.ntrip.RtcmSnippet;
import com.qx.wz.brtcm.ntrip.WzRtcmCode;

import hosts.NtripCaster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The local-CORS correction source as an app starts it: an NTRIP client against a caster on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NtripClientTest {
    private static final String GGA = "$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B";
    private final NtripCaster.Station station =
            new NtripCaster.Station("LOOP1", 7, 31.0, 121.0, -2819624.1234, 4692775.5678, 3267046.9012);
    private NtripCaster caster;
    private IRtcm rtcm;

    /**
     * The listener fires on the client's own threads while the test thread reads these lists,
     * hence copy-on-write lists.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<RtcmSnippet> snippets = new CopyOnWriteArrayList<>();
    private final List<List<MountPoint>> tables = new CopyOnWriteArrayList<>();
    private final RtcmListener listener = new RtcmListener() {
        @Override
        public void onRtcmDataChanged(RtcmSnippet snippet) {
            snippets.add(snippet);
        }

        @Override
        public void onStatusChanged(int code, String message) {
            codes.add(code);
        }

        @Override
        public void onSourceTableChanaged(List<MountPoint> list) {
            tables.add(list);
        }
    };

    @After
    public void tearDown() {
        // Stops the client before closing the caster. It is also called mid-test to restart with
        // new settings.
        if (rtcm != null) rtcm.stop();
        if (caster != null) caster.close();
    }

    private void start(String mount, String password) throws Exception {
        // The caster is built with "user" and "secret", so the password argument decides whether
        // login succeeds.
        caster = new NtripCaster("user", "secret", station);
        Option option = new Option();
        option.setContext(RuntimeEnvironment.getApplication());
        option.setAppKey("0");
        option.setAppSecret("0");
        option.setDeviceId("0");
        option.setDeviceType("0");
        option.setHost(caster.host());
        option.setPort(caster.port());
        option.setMountpoint(mount);
        option.setUser("user");
        option.setPassword(password);
        option.setRtcmListener(listener);
        rtcm = RtcmFactory.getRealRtcm(RtcmFactory.RTCM_NTRIP_LOCAL_CORS);
        rtcm.startRtcm(option, listener);
        // The session connects one second after the request, on its own looper: let the
        // (simulated) clock pass that second, well short of the ten-second answer timeout.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times at 100 ms, about 15 s, then asserts once more so that a timeout
        // fails with the name of what was awaited.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    @Test
    public void logsOnSendsGgaAndHandsOnRtcm() throws Exception {
        start("LOOP1", "secret");
        await("ICY 200 OK", () -> codes.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_OK.getCode()));
        assertTrue(rtcm.isStarted());
        rtcm.sendGga(GGA);
        await("RTCM", () -> !snippets.isEmpty());
        assertEquals(GGA, caster.ggaReceived().get(0));
        RtcmSnippet s = snippets.get(0);
        byte[] b = s.getBuffer();
        // An RTCM 3 frame starts with the 0xD3 preamble, then 6 reserved bits and a 10-bit length.
        // The 12-bit message number follows, across byte 3 and the high half of byte 4.
        assertEquals((byte) 0xD3, b[s.getOffset()]);
        // For 1005 = 0x3ED, byte 3 holds 0x3E and the high nibble of byte 4 holds 0xD, and 0x3E <<
        // 4 | 0xD = 1005.
        int type = ((b[s.getOffset() + 3] & 0xFF) << 4) | ((b[s.getOffset() + 4] & 0xF0) >> 4);
        assertEquals(1005, type);
    }

    @Test
    public void aWrongMountPointGetsTheSourceTableAndAWrongPasswordIsRefused() throws Exception {
        start("NOPE", "secret");
        await("source table", () -> !tables.isEmpty());
        assertTrue(codes.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getCode()));
        // The table's first entry names the caster's only station, and no RTCM flows for an
        // unknown mount.
        assertEquals("LOOP1", tables.get(0).get(0).getMountpoint());
        assertTrue(snippets.isEmpty());
        // Stopping and clearing codes keeps the first session's codes from satisfying the next
        // wait; snippets and tables are left as they are.
        tearDown();
        codes.clear();

        start("LOOP1", "wrong");
        await("401", () -> codes.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_FAIL.getCode()));
        // A wrong password reports both an authentication failure and a request failure.
        assertTrue(codes.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode()));
    }
}
