package com.melvilor.device.ntrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandSender;
import com.melvilor.software.settings.CorsProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import framework.gnss.core.model.NtripProfile;
import hosts.NtripCaster;
import standin.gnss.GnssReceiverStandIn;

/** The app's NTRIP client: corrections from the caster the CORS profile names reach the receiver. */
@RunWith(RobolectricTestRunner.class)
public class NtripManagerTest {
    private static final String GGA = "$GPGGA,000001.00,3100.0000,N,12100.0000,E,1,08,1.0,10.0,M,0.0,M,,*5C";
    private GnssReceiverStandIn receiver;
    private NtripCaster caster;

    @Before
    public void setUp() throws Exception {
        if (AppUtils.context == null) {
            AppUtils.init(RuntimeEnvironment.getApplication());
        }
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE);
        // The caster accepts only user rover with password secret and serves the single mount
        // point LOOP1.
        caster = new NtripCaster("rover", "secret",
                new NtripCaster.Station("LOOP1", 7, 31.0, 121.0, -2819624.1234, 4692775.5678, 3267046.9012));
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        NtripManager.getInstance().stop();
        CommandSender.getInstance().disconnect();
        caster.close();
        receiver.close();
    }

    /** The caster named by the CORS profile, as the profile screen would save it. */
    private void useProfile(String password) {
        NtripProfile profile = new NtripProfile();
        profile.host = caster.host();
        profile.port = caster.port();
        profile.mountPoint = "LOOP1";
        profile.username = "rover";
        profile.password = password;
        CorsProfileManager.getInstance().update(profile);
        // Update, save and reload run in this order, so the manager picks up the stored profile
        // before start is called.
        CorsProfileManager.getInstance().save();
        NtripManager.getInstance().reload();
    }

    /**
     * Waits up to 10 s but asserts nothing; each test checks the outcome itself afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Whether the bytes hold an RTCM 3 frame of this message type. */
    private static boolean hasRtcm(byte[] data, int type) {
        // Looks for the RTCM 3 preamble 0xD3 and reads the 12-bit message type from the two bytes
        // after the 3-byte header. Bytes 3E D0 give (0x3E << 4) | (0xD0 >> 4) = 0x3ED = 1005.
        for (int i = 0; i + 5 < data.length; i++) {
            if ((data[i] & 0xFF) == 0xD3 && (((data[i + 3] & 0xFF) << 4) | ((data[i + 4] & 0xFF) >> 4)) == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rtcmFromTheCasterReachesTheReceiver() throws Exception {
        useProfile("secret");
        assertTrue(NtripManager.getInstance().start());
        waitFor(() -> NtripManager.getInstance().getState() == NetworkState.NETWORK_STATE_LOGON_SUCCEED);

        // The receiver puts out its position every moment, as receivers do.
        long end = System.currentTimeMillis() + 10000;
        // Re-emits the GGA every 200 ms until the frame shows up or 10 s pass, so a GGA sent
        // before the client was ready cannot stall the test.
        while (!hasRtcm(receiver.getRawBytes(), 1005) && System.currentTimeMillis() < end) {
            receiver.emit(GGA);
            Thread.sleep(200);
        }

        assertTrue(hasRtcm(receiver.getRawBytes(), 1005));
        assertEquals(GGA, caster.ggaReceived().get(0));
    }

    @Test
    public void aRefusedAccountSendsNothingToTheReceiver() throws Exception {
        useProfile("wrong");
        assertTrue(NtripManager.getInstance().start());
        waitFor(() -> NtripManager.getInstance().getState() == NetworkState.NETWORK_STATE_LOGON_FAILLD);

        assertEquals(NetworkState.NETWORK_STATE_LOGON_FAILLD, NtripManager.getInstance().getState());
        // A refused logon must leave the receiver's raw byte stream empty.
        assertEquals(0, receiver.getRawBytes().length);
    }
}
