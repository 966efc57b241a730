package com.melvilor.device.ntrip;

import static org.junit.Assert.assertArrayEquals;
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

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import framework.gnss.core.model.NtripProfile;
import standin.gnss.GnssReceiverStandIn;
import standin.ntrip.NtripCasterStandIn;

/** The app's NTRIP client: corrections from the caster the CORS profile names reach the receiver. */
@RunWith(RobolectricTestRunner.class)
public class NtripManagerTest {
    private GnssReceiverStandIn receiver;
    private NtripCasterStandIn caster;
    private final List<byte[]> frames = Arrays.asList(NtripCasterStandIn.rtcmFrame(1005, 19), NtripCasterStandIn.rtcmFrame(1077, 40));

    @Before
    public void setUp() throws Exception {
        if (AppUtils.context == null) {
            AppUtils.init(RuntimeEnvironment.getApplication());
        }
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE);
        caster = new NtripCasterStandIn("RTCM33", "rover", "secret", frames);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        NtripManager.getInstance().stop();
        CommandSender.getInstance().disconnect();
        caster.close();
        receiver.close();
    }

    private void useProfile(String password) {
        NtripProfile profile = new NtripProfile();
        profile.host = "127.0.0.1";
        profile.port = caster.getPort();
        profile.mountPoint = "RTCM33";
        profile.username = "rover";
        profile.password = password;
        CorsProfileManager.getInstance().update(profile);
        CorsProfileManager.getInstance().save();
        NtripManager.getInstance().reload();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void rtcmFromTheCasterReachesTheReceiver() throws Exception {
        useProfile("secret");
        assertTrue(NtripManager.getInstance().start());
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            expected.write(frame);
        }
        waitFor(() -> receiver.getRawBytes().length >= expected.size());

        assertEquals(NetworkState.NETWORK_STATE_LOGON_SUCCEED, NtripManager.getInstance().getState());
        assertArrayEquals(expected.toByteArray(), receiver.getRawBytes());

        assertTrue(NtripManager.getInstance().sendGga("$GPGGA,000001.00,3000.0000,N,12000.0000,E,1,08,1.0,10.0,M,0.0,M,,*5C"));
        waitFor(() -> !caster.getUpstream().isEmpty());
        assertTrue(caster.getUpstream().get(0).startsWith("$GPGGA"));
    }

    @Test
    public void aRefusedAccountSendsNothingToTheReceiver() throws Exception {
        useProfile("wrong");
        assertTrue(NtripManager.getInstance().start());
        waitFor(() -> NtripManager.getInstance().getState() == NetworkState.NETWORK_STATE_LOGON_FAILLD);

        assertEquals(NetworkState.NETWORK_STATE_LOGON_FAILLD, NtripManager.getInstance().getState());
        assertEquals(0, receiver.getRawBytes().length);
    }
}
