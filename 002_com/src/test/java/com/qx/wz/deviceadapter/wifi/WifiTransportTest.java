/*
 * Connects the SDK over TCP on loopback to a simulated receiver, using the settings it reads at
 * auto start. A server socket on a free loopback port stands in for the receiver's hotspot. A
 * background thread accepts one link and attaches the simulated receiver to its streams. The
 * shadow Wi-Fi manager reports the receiver's SSID as an open network, and Bluetooth is enabled.
 * The Wi-Fi option, connect type and connect flag are stored before the auto-start call. The test
 * then waits for the connection, for a status query to reach the receiver, and for a fix set on
 * the receiver to return through the POSITION callback. tearDown clears the stored settings and
 * closes everything.
 */
package com.qx.wz.deviceadapter.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.QxPosition;
import com.qx.wz.device.bean.WifiOption;
import com.qx.wz.sdk.util.AppUtil;
import com.qx.wz.sdk.util.SharedUtil;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import hosts.ReceiverSr6;

/** Behind the package white list (test-only shadow): the stored Wi-Fi setting leads the SDK over TCP to the receiver on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class WifiTransportTest {
    private static final String SSID = "QX11000031";
    private GnssServerClient client;
    private ServerSocket hotspot;
    /**
     * Written by the callback and polled by the test thread, hence volatile.
     */
    private volatile QxPosition fix;

    @Attr(attrName = AttrName.POSITION)
    public void onPosition(QxPosition position) {
        fix = position;
    }

    @After
    public void tearDown() throws Exception {
        QxDeviceManager.getInstance().unregister(this);
        // the SDK's settings outlive the test (its context is static): the next test starts without this one
        SharedUtil.setPreferBool("QX_DEVICE_CONNECT", false);
        SharedUtil.setPreferStr("QX_DEVICE_CONNECT_TYPE", "");
        SharedUtil.setPreferStr("QX_DEVICE_CONNECT_WIFIOPTION", "");
        if (client != null) {
            client.close();
        }
        ReceiverSr6.stopAll();
        if (hotspot != null) {
            hotspot.close();
        }
    }

    @Test
    public void storedWifiSettingConnectsToTheReceiverAndItsFixComesBack() throws Exception {
        // Port 0 asks the system for a free port, and a backlog of 1 covers the single expected
        // link.
        hotspot = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Blocks until the SDK connects; closing the socket in tearDown ends a wait that
                // never completed, with an exception.
                Socket link = hotspot.accept();
                ReceiverSr6.attach(SSID, link.getInputStream(), link.getOutputStream());
            } catch (Exception closed) {
                // the test is over
            }
        }, "hotspot").start();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult seen = new ScanResult();
        seen.SSID = SSID;
        // A capabilities string with no security flags marks the network as open in the scan
        // result.
        seen.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // else the server starts no SDK
        client = new GnssServerClient();

        WifiOption setting = new WifiOption();
        // The stored option carries the server socket's real address and port, so the SDK dials
        // this server.
        setting.setIp(hotspot.getInetAddress().getHostAddress());
        setting.setPort(hotspot.getLocalPort());
        setting.setSsid(SSID);
        // The option is stored as fastjson text, and the type and flag follow; all three are
        // written before the auto-start call.
        SharedUtil.setPreferStr("QX_DEVICE_CONNECT_WIFIOPTION", JSON.toJSONString(setting));
        SharedUtil.setPreferStr("QX_DEVICE_CONNECT_TYPE", "QX_DEVICE_CONNECT_WIFI");
        SharedUtil.setPreferBool("QX_DEVICE_CONNECT", true);
        AppUtil.appAutoStartDeviceConnect();

        assertTrue(GnssServerClient.until(() -> QxDeviceManager.getInstance().isConnected(), GnssServerClient.LIMIT));
        // A status query reaching the receiver shows that commands flow from the SDK to the
        // receiver over the link.
        assertTrue(GnssServerClient.until(() -> ReceiverSr6.at(SSID) != null
                && ReceiverSr6.at(SSID).commands().contains("QX+get,DEV.STATUS"), GnssServerClient.LIMIT));
        // and what the receiver reports comes back over the same link: its fix reaches the server's client
        ReceiverSr6.at(SSID).setFix(31.5, 121.25, 12.0);
        QxDeviceManager.getInstance().register(this);
        // The wait checks the latitude, not only that a position arrived, so a position reported
        // before setFix does not end it.
        assertTrue(GnssServerClient.until(() -> fix != null && Math.abs(fix.getLatitude() - 31.5) < 1e-6, GnssServerClient.LIMIT));
        assertEquals(121.25, fix.getLongitude(), 1e-6);
    }
}
