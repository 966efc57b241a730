/*
 * Drives the SDK's device screen against a simulated receiver and checks what the screen shows and
 * what it sends. connect switches Bluetooth on, asks the server through GnssServerClient to
 * connect the receiver at MAC, and waits for the connected status. openScreen then launches the
 * screen the way startDeviceManagerActivity does, and editPoleHeight walks the pole height dialog.
 * Both tests read the commands the receiver got through ReceiverSr6.at(MAC), and tearDown closes
 * the client and stops all receivers so each test starts with none.
 */
package com.qx.wz.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qx.wz.sdk.R;
import com.solravo.gnssserver.MainActivity;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import hosts.ReceiverSr6;

/** Behind the package white list (test-only shadow): the SDK's device screen over the service's connected receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class DeviceManagerActivityTest {
    /**
     * Key under which ReceiverSr6.at finds the simulated receiver, and the address sent in the
     * connect request.
     */
    private static final String MAC = "00:11:22:33:44:66";
    private GnssServerClient client;

    /**
     * Replays a real launch: startDeviceManagerActivity runs from a live MainActivity, and the
     * Intent it started is taken from the shadow's queue to build the screen, so the screen gets
     * whatever extras that method sets.
     */
    private DeviceManagerActivity openScreen() {
        MainActivity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManagerActivity.startDeviceManagerActivity(from);
        return Robolectric.buildActivity(DeviceManagerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private void connect() throws Exception {
        // Bluetooth is switched on before the client and the connect request exist, as every
        // connecting test in these classes does.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", MAC);
        extras.putString("deviceBlueName", "QX11000023");
        client.send("gnss_server_qx_connect_device", extras);
        // Returns only after a status change whose status is connected arrives within LIMIT; a
        // null means the receiver never connected, and the test stops before any screen opens.
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "connected".equals(b.getString("status")), GnssServerClient.LIMIT));
    }

    private static String text(DeviceManagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the pole height, types into the InputDialog and confirms. */
    private static void editPoleHeight(DeviceManagerActivity activity, String input) {
        activity.findViewById(R.id.qx_devm_antenna_height).performClick();
        GnssServerClient.idle();
        // The idle after the click lets the dialog's fragment be added, so it can be found under
        // its tag here.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputDialog");
        assertNotNull(dialog);
        ((EditText) dialog.requireView().findViewById(R.id.dit_input)).setText(input);
        // Confirm is clicked only after the text is set; the idle after it lets the confirm's
        // posted work run before the caller checks toasts or commands.
        dialog.requireView().findViewById(R.id.dit_bt_confirm).performClick();
        GnssServerClient.idle();
    }

    @After
    public void tearDown() {
        // Only connect sets client, so a test that never connects leaves it null.
        if (client != null) {
            client.close();
        }
        // Clears the simulated receivers, so a later ReceiverSr6.at sees only the ones its own
        // test connected.
        ReceiverSr6.stopAll();
    }

    @Test
    public void showsTheReceiversStateFixAndSatellitesAndSavesAnEditedPoleHeight() throws Exception {
        // Connecting before opening means the screen's first status read already sees the
        // connected receiver.
        connect();
        DeviceManagerActivity activity = openScreen();
        assertEquals("已连接", text(activity, R.id.qx_devm_connect_status));
        // The latitude and satellite fields start as "- -" and are filled once receiver data
        // arrives; both are waited for before their values are read.
        assertTrue(GnssServerClient.until(() -> !text(activity, R.id.qx_devm_b).equals("- -")
                && !text(activity, R.id.qx_devm_satellite).equals("- -"), GnssServerClient.LIMIT));
        // The prefix checks in degrees, minutes and seconds leave the trailing digits free; the
        // first argument puts the shown text into the failure message.
        assertTrue(text(activity, R.id.qx_devm_b), text(activity, R.id.qx_devm_b).startsWith("31°13′49.4976"));
        assertTrue(text(activity, R.id.qx_devm_l), text(activity, R.id.qx_devm_l).startsWith("121°28′25.3236"));
        assertEquals("单点解", text(activity, R.id.qx_devm_type));
        assertEquals("11/13", text(activity, R.id.qx_devm_satellite));

        // The receiver gets the height in millimetres: 1.65 m × 1000 = 1650 in the DEV.ANTENNA
        // command.
        editPoleHeight(activity, "1.65");
        assertTrue(GnssServerClient.until(() -> ReceiverSr6.at(MAC).commands().contains("QX+set,DEV.ANTENNA,1,1650,0,0"),
                GnssServerClient.LIMIT));
        // After the confirm, the field itself shows the new height.
        assertTrue(text(activity, R.id.qx_devm_antenna_height).startsWith("1.65"));
    }

    @Test
    public void poleHeightOutsideZeroToThirtyMetresOrWithoutAReceiverIsRefused() throws Exception {
        // There is no connect yet, so client is still null and the screen opens with no receiver.
        DeviceManagerActivity offline = openScreen();
        assertEquals("未连接", text(offline, R.id.qx_devm_connect_status));
        // 2.5 m is inside the allowed range, so the refusal here can only come from the missing
        // receiver.
        editPoleHeight(offline, "2.5");
        assertEquals("请先进行设备连接", ShadowToast.getTextOfLatestToast());

        connect();
        DeviceManagerActivity activity = openScreen();
        // 30.01 m lies just above the 30 m upper limit.
        editPoleHeight(activity, "30.01");
        assertEquals("输入错误,杆高输入范围为0到30米", ShadowToast.getTextOfLatestToast());
        // One second is let pass, so a command sent late would already be in the receiver's list.
        GnssServerClient.pass(1000);
        // In millimetres 30.01 m is 30010, which begins with 3001, so this prefix check catches
        // that form too.
        assertFalse(ReceiverSr6.at(MAC).commands().stream().anyMatch(c -> c.startsWith("QX+set,DEV.ANTENNA,1,3001")));
    }
}
