package com.solravo.gnssserver.client;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hosts.ReceiverSr6;

/**
 * Client example: binds the GNSS server as the survey app does, sends requests and prints the
 * replies. As shipped, the receiver SDK's package white list refuses the connection; the second run
 * opens it with a test-only shadow and talks to the receiver stand-in over Bluetooth.
 * Run: mvn -B -pl 002_com -am test -Dtest=GnssServerClientExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GnssServerClientExample {
    private GnssServerClient client;

    private void run(String title) throws Exception {
        System.out.println("== " + title);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        Bundle connect = new Bundle();
        connect.putString("deviceMacAddress", "00:11:22:33:44:55");
        connect.putString("deviceBlueName", "QX11000022");
        client.send("gnss_server_qx_connect_device", connect);
        GnssServerClient.pass(6000);
        client.send("gnss_server_qx_get_battery", null);
        client.send("gnss_server_qx_get_base_info", null);
        GnssServerClient.pass(3000);
        if (client.replies.isEmpty()) {
            System.out.println("(no reply: the receiver was not connected)");
        }
        java.util.Map<String, Bundle> latest = new java.util.LinkedHashMap<>();
        for (Bundle reply : client.replies) {
            latest.put(reply.getString("type"), reply);
        }
        for (Bundle reply : latest.values()) {
            StringBuilder line = new StringBuilder(reply.getString("type"));
            for (String key : reply.keySet()) {
                if (!"type".equals(key)) {
                    Object value = reply.get(key);
                    line.append(' ').append(key).append('=').append(value instanceof int[] ? java.util.Arrays.toString((int[]) value)
                            : value instanceof float[] ? java.util.Arrays.toString((float[]) value) : value);
                }
            }
            System.out.println(line);
        }
    }

    @After
    public void tearDown() {
        client.close();
        ReceiverSr6.stopAll();
    }

    @Test
    public void asShipped() throws Exception {
        run("as shipped: the package white list refuses the connection");
    }

    @Test
    @Config(shadows = PassingWhiteList.class)
    public void behindTheWhiteList() throws Exception {
        run("behind the white list (test-only shadow): the receiver stand-in answers");
    }
}
