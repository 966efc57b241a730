package com.solravo.gnssserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.widget.TextView;

import com.solravo.gnssserver.MainActivity;
import com.solravo.gnssserver.R;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hosts.ReceiverSr6;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class ReceiverPathTest {
    static final String MAC = "00:11:22:33:44:55";

    static GnssServerClient connected() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GnssServerClient client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", MAC);
        extras.putString("deviceBlueName", "QX11000022");
        client.send("gnss_server_qx_connect_device", extras);
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "connected".equals(b.getString("status")), 15000));
        return client;
    }

    @After
    public void tearDown() {
        ReceiverSr6.stopAll();
    }

    @Test
    public void positionAndSatellitesReachTheClientAndTheScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GnssServerClient client = connected();

        Bundle position = client.await("gnss_server_qx_position", 10000);
        assertNotNull(position);
        assertEquals(31.2304160, position.getDouble("latitude"), 1e-8);
        assertEquals(121.4737010, position.getDouble("longitude"), 1e-8);
        assertEquals(1, position.getInt("solution"));
        Bundle satellites = client.await("gnss_server_qx_satellites", 10000);
        assertNotNull(satellites);
        assertEquals(13, satellites.getInt("satelliteTrackNumber"));
        assertEquals(11, satellites.getInt("satelliteSolutionNumber"));
        assertEquals(13, satellites.getIntArray("prnList").length);

        GnssServerClient.idle();
        assertEquals("Latitude: 31.2304160000", ((TextView) activity.findViewById(R.id.latitude)).getText().toString());
        assertEquals("13", ((TextView) activity.findViewById(R.id.satellite_track_number)).getText().toString().replaceAll("\\D", ""));
    }
}
