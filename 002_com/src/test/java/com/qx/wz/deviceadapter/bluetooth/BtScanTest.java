/*
 * Scans for a receiver over classic Bluetooth under Robolectric by faking Android's discovery
 * broadcasts. The test enables the shadow adapter and builds an adapter whose extra bundle names
 * the wanted device under BTNAME. It starts the scan, reports an unrelated headset and then the
 * named device, and then sends the discovery-finished broadcast. It expects the adapter to be
 * connected and a simulated receiver to be present at the chosen address. tearDown disconnects and
 * destroys the adapter and stops all simulated receivers, so none carry into later tests.
 */
package com.qx.wz.deviceadapter.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import hosts.ReceiverSr6;

/** A Bluetooth scan for the receiver: the device found is the one asked for, and it is connected once discovery ends. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BtScanTest {
    /**
     * The address the named device is reported at; the final check looks up the simulated receiver
     * by this address.
     */
    private static final String MAC = "00:11:22:33:44:66";
    private ClassicBtDeviceAdapter adapter;

    @After
    public void tearDown() {
        if (adapter != null) {
            adapter.disconnect();
            adapter.destroy();
        }
        ReceiverSr6.stopAll();
    }

    /** What Android broadcasts while discovering: one device found, with its name. */
    private static void found(String mac, String name) {
        // The shadowed adapter returns a device object for a well-formed address, so the name set
        // next is what the scan sees.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Broadcasts are delivered on the main looper, so it is drained before the next device is
        // reported.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aReceiverAskedForByNameAloneIsFoundAndConnected() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Bundle target = new Bundle();
        target.putString("BTNAME", "QX11000026");
        adapter = new ClassicBtDeviceAdapter(new BtDeviceOption.Builder().context(RuntimeEnvironment.getApplication())
                .module("RECEIVER").ic("QIANXUN").extra(target).build());
        adapter.init();
        assertTrue(adapter.startScan());

        // A device with another name comes first, so the match must go by name rather than by
        // taking the first device found.
        found("00:11:22:33:44:01", "Headset");
        found(MAC, "QX11000026");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Draining the looper lets the discovery-finished handling, and the connect it leads to,
        // run before the state is read.
        ShadowLooper.idleMainLooper();

        assertEquals(BaseBtDeviceAdapter.STATE_CONNECTED, adapter.getState());
        assertNotNull(ReceiverSr6.at(MAC));
    }
}
