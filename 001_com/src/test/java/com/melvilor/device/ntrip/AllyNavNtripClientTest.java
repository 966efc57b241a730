package com.melvilor.device.ntrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.device.command.DeviceManager;
import com.melvilor.software.settings.CorsProfileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vendor-account correction client (connect mode NTRIP_ALLYNAV) logs on to its account
 * service before it asks the caster: without the receiver's serial it refuses at once and turns
 * the CORS profile off; with one, the account service is out of reach and the logon fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyNavNtripClientTest {

    @After
    public void tearDown() {
        NtripManager.getInstance().stop();
        DeviceManager.getInstance().deviceState.serialNumber = "";
    }

    @Test
    public void refusesWithoutTheReceiversSerialAndFailsWhenTheAccountServiceIsOutOfReach() throws Exception {
        NtripManager manager = NtripManager.getInstance();
        manager.setConnection(CorsConnectMode.NTRIP_ALLYNAV, "", 0, "", "", "");

        CorsProfileManager.getInstance().setEnabled(true);
        DeviceManager.getInstance().deviceState.serialNumber = "A30S22";
        assertTrue(manager.start());
        assertEquals(NetworkState.NETWORK_STATE_CONNECT_FAILLD, manager.getState());
        assertFalse(CorsProfileManager.getInstance().isEnabled());

        CorsProfileManager.getInstance().setEnabled(true);
        DeviceManager.getInstance().deviceState.serialNumber = "A30S2212345678";
        assertTrue(manager.start());
        long end = System.currentTimeMillis() + 30000;
        while (manager.getState() == NetworkState.NETWORK_STATE_CONNECT_ING && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(NetworkState.NETWORK_STATE_CONNECT_FAILLD, manager.getState());
        assertTrue(CorsProfileManager.getInstance().isEnabled());
    }
}
