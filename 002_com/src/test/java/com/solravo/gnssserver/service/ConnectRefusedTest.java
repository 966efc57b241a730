package com.solravo.gnssserver.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import com.solravo.gnssserver.client.GnssServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import hosts.ReceiverSr6;

@RunWith(RobolectricTestRunner.class)
public class ConnectRefusedTest {

    @Test
    public void connectStopsAtThePackageWhiteList() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GnssServerClient client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", "00:11:22:33:44:55");
        extras.putString("deviceBlueName", "QX11000022");

        client.send("gnss_server_qx_connect_device", extras);

        assertNull(client.await("gnss_server_qxwz_device_connect_status_change", 2000));
        assertNull(ReceiverSr6.at("00:11:22:33:44:55"));
        String log = ShadowLog.getLogs().toString();
        assertTrue(log.contains("switchConnect type =5"));
        assertFalse(log.contains("check Passed"));
        client.close();
    }
}
