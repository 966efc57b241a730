/*
 * Checks the tilt initialisation dialog shown over the device screen. The first test connects a
 * simulated receiver, opens the dialog and switches tilt on through the client. It then records
 * the tip texts the dialog passes through and accepts the estimated pole height. The second test
 * checks that the dialog survives recreation of the screen. The dialog is looked up in the
 * screen's fragment manager under TAG, and tearDown closes the client and stops receivers.
 */
package com.qx.wz.sdk.imu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.activity.DeviceManagerActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hosts.ReceiverSr6;

/** Behind the package white list (test-only shadow): the tilt initialisation dialog follows the receiver's IMU steps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class TiltInitialisationTest {
    private static final String MAC = "00:11:22:33:44:88";
    /**
     * showDeviceConnectDialogFragment adds the dialog under its class name, so that name is the
     * lookup tag.
     */
    private static final String TAG = DeviceConnectDialogFragment.class.getName();
    private GnssServerClient client;

    @After
    public void tearDown() {
        if (client != null) {
            client.close();
        }
        ReceiverSr6.stopAll();
    }

    @Test
    public void walksTheFourStepsAndAppliesTheEstimatedPoleHeight() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", MAC);
        extras.putString("deviceBlueName", "QX11000028");
        // The same connect request the other screen tests send; the wait for the connected status
        // comes before the screen opens.
        client.send("gnss_server_qx_connect_device", extras);
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "connected".equals(b.getString("status")), GnssServerClient.LIMIT));
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManagerActivity.startDeviceManagerActivity(app);
        DeviceManagerActivity screen = Robolectric.buildActivity(DeviceManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // Both tests pass null as the second argument.
        TiltMeasureUtil.showDeviceConnectDialogFragment(screen, null);
        // The idle lets the fragment transaction commit, so the tag lookup below finds the dialog.
        GnssServerClient.idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TAG);
        assertNotNull(dialog);
        View view = dialog.requireView();
        TextView tips = view.findViewById(R.id.tv_tilt_measure_tips);

        // Tilt is switched on through the server, not through the dialog; the dialog's tips then
        // follow the receiver's steps.
        client.send("gnss_server_qx_set_tilt_on", null);
        List<String> steps = new ArrayList<>();
        // Each poll reads the tip and appends it only when it is non-empty and differs from the
        // last one kept, so a tip shown over several polls is recorded once; polling stops at the
        // final tip.
        assertTrue(GnssServerClient.until(() -> {
            String step = tips.getText().toString();
            if (!step.isEmpty() && (steps.isEmpty() || !steps.get(steps.size() - 1).equals(step))) {
                steps.add(step);
            }
            return step.equals("初始化完成");
        }, GnssServerClient.LIMIT));
        // Exactly these four distinct tips, in this order, with no other text kept between them.
        assertEquals(Arrays.asList("等待固定", "请前后摇晃设备", "请旋转90度并前后晃动设备", "初始化完成"), steps);

        // the receiver's estimate (2.0 m) differs from the stored tilt height (none): the dialog offers it
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_finish_update).getVisibility());
        assertTrue(((TextView) view.findViewById(R.id.tv_tilt_finish_tips)).getText().toString().startsWith("估算杆高为2.0米"));
        // Confirming accepts the estimate, after which the dialog must be gone from the fragment
        // manager.
        view.findViewById(R.id.pos_tv).performClick();
        GnssServerClient.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(TAG));
        // The 2.0 m estimate is sent in millimetres as 2000.
        assertTrue(GnssServerClient.until(() -> ReceiverSr6.at(MAC).commands().contains("QX+set,DEV.ANTENNA,1,2000,0,0"),
                GnssServerClient.LIMIT));
    }

    @Test
    public void theDialogComesBackWhenTheScreenIsRecreated() {
        // No receiver is connected in this test; only the dialog's presence matters.
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManagerActivity.startDeviceManagerActivity(app);
        ActivityController<DeviceManagerActivity> screen = Robolectric.buildActivity(DeviceManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TiltMeasureUtil.showDeviceConnectDialogFragment(screen.get(), null);
        GnssServerClient.idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(TAG));

        // recreate rebuilds the activity, and screen.get() then returns the new instance, whose
        // fragment manager must hold the restored dialog.
        screen.recreate();     // as on rotation
        GnssServerClient.idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(TAG));
    }
}
