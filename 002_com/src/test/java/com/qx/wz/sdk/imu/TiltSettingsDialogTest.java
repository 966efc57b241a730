/*
 * Checks the tilt settings dialog and the two confirmation dialogs that TiltMeasureUtil shows over
 * the device screen. connectedScreen connects the simulated receiver at MAC through the server and
 * opens the screen. Each test then shows one dialog, finds it by tag in the fragment manager, and
 * clicks its confirm view. It then looks for the expected commands in
 * ReceiverSr6.at(MAC).commands(). The recreation test needs no receiver, and tearDown closes the
 * client and stops receivers after each test.
 */
package com.qx.wz.sdk.imu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.activity.DeviceManagerActivity;
import com.qx.wz.sdk.common.dialog.CommonDialogFragment;
import com.qx.wz.sdk.util.TiltMeasureUtil;
import com.solravo.gnssserver.MainActivity;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import hosts.ReceiverSr6;

/** Behind the package white list (test-only shadow): the tilt settings dialog sends the chosen report rate and pole height, then starts tilt; closing tilt asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class TiltSettingsDialogTest {
    private static final String MAC = "00:11:22:33:44:99";
    /**
     * showDeviceFrequencyDialogFragment adds the settings dialog under its class name, which
     * serves as the lookup tag.
     */
    private static final String TAG = DeviceFrequencyDialogFragment.class.getName();
    private GnssServerClient client;

    @After
    public void tearDown() {
        if (client != null) {
            client.close();
        }
        ReceiverSr6.stopAll();
    }

    /** The device screen, over a connected receiver, as the calling app shows the tilt dialogs on. */
    private DeviceManagerActivity connectedScreen() throws Exception {
        // The client is kept in the field so tearDown can close it and the base station test can
        // await a later status change on it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", MAC);
        extras.putString("deviceBlueName", "QX11000029");
        client.send("gnss_server_qx_connect_device", extras);
        // Returns after the connected status, so the screen opened below sees the receiver already
        // connected.
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "connected".equals(b.getString("status")), GnssServerClient.LIMIT));
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManagerActivity.startDeviceManagerActivity(app);
        return Robolectric.buildActivity(DeviceManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sendsTheChosenRateAndPoleHeightAndStartsTiltButNotWithoutAHeight() throws Exception {
        DeviceManagerActivity screen = connectedScreen();
        TiltMeasureUtil.showDeviceFrequencyDialogFragment(screen);
        GnssServerClient.idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TAG);
        assertNotNull(dialog);
        View view = dialog.requireView();
        ReceiverSr6 receiver = ReceiverSr6.at(MAC);
        // On opening, the dialog asks the receiver for its report rate; waiting for that query
        // makes sure the dialog has reached the receiver before anything is clicked.
        assertTrue(GnssServerClient.until(() -> receiver.commands().contains("QX+get,IMU.REPORT"), GnssServerClient.LIMIT));

        EditText height = view.findViewById(R.id.et_height);
        // With an empty height the confirm must stop: a toast asks for the height and tilt is not
        // started.
        height.setText("");
        view.findViewById(R.id.pos_tv).performClick();
        assertEquals("请输入杆高", ShadowToast.getTextOfLatestToast());
        // IMU.WORK,1 is the command that starts tilt, so its absence shows nothing went on to the
        // receiver.
        assertFalse(receiver.commands().contains("QX+exe,IMU.WORK,1"));

        RecyclerView rates = view.findViewById(R.id.rv_recyclerview);
        // Rate rows exist as view holders only after measure and layout.
        rates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rates.layout(0, 0, 480, 400);
        rates.findViewHolderForAdapterPosition(1).itemView.performClick();     // 2 Hz
        height.setText("1.9");
        view.findViewById(R.id.pos_tv).performClick();
        GnssServerClient.idle();
        // 2 Hz goes out as a 500 ms period (1000 / 2), and 1.9 m as 1900 mm; containsAll ignores
        // order, so only that all three commands were sent is checked.
        assertTrue(GnssServerClient.until(() -> receiver.commands().containsAll(Arrays.asList(
                "QX+set,IMU.REPORT,500", "QX+set,DEV.ANTENNA,1,1900,0,0", "QX+exe,IMU.WORK,1")), GnssServerClient.LIMIT));
    }

    @Test
    public void closingTiltAsksFirstAndThenStopsIt() throws Exception {
        DeviceManagerActivity screen = connectedScreen();
        // Closing tilt does not act at once but shows a common dialog asking for confirmation.
        TiltMeasureUtil.showCloseTiltMeasureDialog(screen);
        GnssServerClient.idle();
        // The common dialog is looked up under CommonDialogFragment's class name.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.class.getName());
        assertNotNull(dialog);
        assertEquals("确认关闭倾斜测量", ((TextView) dialog.requireView().findViewById(R.id.content_tv)).getText().toString());
        // After the confirm, IMU.WORK,0 must reach the receiver, which stops tilt.
        dialog.requireView().findViewById(R.id.pos_tv).performClick();
        GnssServerClient.idle();
        assertTrue(GnssServerClient.until(() -> ReceiverSr6.at(MAC).commands().contains("QX+exe,IMU.WORK,0"), GnssServerClient.LIMIT));
    }

    @Test
    public void theCloseTiltQuestionComesBackWhenTheScreenIsRecreated() {
        // Nothing is connected here; the test only checks that the question survives recreation.
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManagerActivity.startDeviceManagerActivity(app);
        ActivityController<DeviceManagerActivity> screen = Robolectric.buildActivity(DeviceManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TiltMeasureUtil.showCloseTiltMeasureDialog(screen.get());
        GnssServerClient.idle();
        String tag = CommonDialogFragment.class.getName();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(tag));

        // After recreate, screen.get() is the new activity, and the question must have been
        // restored into its fragment manager.
        screen.recreate();     // as on rotation
        GnssServerClient.idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void confirmingTheBaseStationWarningCutsTheLinkItAnnounces() throws Exception {
        DeviceManagerActivity screen = connectedScreen();
        // The text checked below says a base station has started and the link to the current
        // device is about to be cut.
        TiltMeasureUtil.showCloseBaseStationDialog(screen);
        GnssServerClient.idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.class.getName());
        assertNotNull(dialog);
        assertEquals("基站已启动，为避免出错，即将断开与当前设备的链接",
                ((TextView) dialog.requireView().findViewById(R.id.content_tv)).getText().toString());
        dialog.requireView().findViewById(R.id.pos_tv).performClick();
        GnssServerClient.idle();
        // Confirming stops tilt with IMU.WORK,0, and the client must then receive a status change
        // reporting disconnected.
        assertTrue(GnssServerClient.until(() -> ReceiverSr6.at(MAC).commands().contains("QX+exe,IMU.WORK,0"), GnssServerClient.LIMIT));
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "disconnected".equals(b.getString("status")), GnssServerClient.LIMIT));
    }
}
