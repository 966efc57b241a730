/*
 * Drives the SDK's search screen as it is reached from the device screen. The demo tab stores
 * typed coordinates, and the Bluetooth tab lists scanned receivers and connects one. openSearch
 * builds MainActivity, the device screen and the search screen in the order a user reaches them,
 * and found feeds the screen the broadcasts Android sends during discovery. Results are checked
 * through SharedUtil preferences, QxDeviceManager and the simulated receivers. The last test also
 * restarts the server and checks AppUtil's auto reconnect against the stored choice.
 */
package com.qx.wz.sdk.devicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.bean.MockOption;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.activity.DeviceManagerActivity;
import com.qx.wz.sdk.util.AppUtil;
import com.qx.wz.sdk.util.SharedUtil;
import com.solravo.gnssserver.MainActivity;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import hosts.ReceiverSr6;

/** Behind the package white list (test-only shadow): the SDK's search screen scans Bluetooth, lists receivers and connects one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class DeviceSearchTest {
    /**
     * Address of the one scanned device that is expected to be listed first and then connected.
     */
    private static final String MAC = "00:11:22:33:44:77";
    private GnssServerClient client;

    /** What Android broadcasts while discovering: one device found, with its name and class. */
    private static void found(String mac, String name, int majorClass) {
        // The adapter hands back a device object for a well-formed address; the shadow then gives
        // it the name and class a real scan would report.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // BluetoothClass has no public constructor, so its int constructor is called by
        // reflection, with a major class constant passed as the whole class value.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, majorClass)));
        // The screen learns of the device only through this ACTION_FOUND broadcast carrying it as
        // EXTRA_DEVICE; the idle lets the receiver run before the caller inspects the list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        GnssServerClient.idle();
    }

    @After
    public void tearDown() {
        if (client != null) {
            client.close();
        }
        ReceiverSr6.stopAll();
    }

    /** The search screen as the device screen opens it. */
    private static DeviceSearchListActivity openSearch() {
        // Each call builds a fresh MainActivity, so a second openSearch starts a new chain of
        // screens and only stored preferences carry over.
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceManagerActivity.startDeviceManagerActivity(app);
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The connect button on the device screen starts the search screen, and its Intent is what
        // the next line builds from.
        manager.findViewById(R.id.qx_devm_connect).performClick();
        return Robolectric.buildActivity(DeviceSearchListActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
    }

    private static TextView field(Activity activity, int id) {
        // Searches only inside the row with the given id, so each row's own tv_right_text is
        // returned even though every row uses that id.
        return activity.findViewById(id).findViewById(R.id.tv_right_text);
    }

    @Test
    public void demoTabRunsAtTheTypedCoordinatesAndShowsThemAgainNextTime() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // else the server starts no SDK
        client = new GnssServerClient();
        DeviceSearchListActivity search = openSearch();
        // Switching to the demo tab brings up the coordinate and height rows filled below.
        search.findViewById(R.id.rtv_mock).performClick();
        field(search, R.id.latitude_angle_layout).setText("31.1349");    // D.MMSS as typed
        field(search, R.id.lontitude_angle_layout).setText("121.2825");
        field(search, R.id.htv_height).setText("20.5");
        // Starting the demo stores the choice and closes the search screen, as the next checks
        // show.
        search.findViewById(R.id.tv_start).performClick();

        assertTrue(search.isFinishing());
        assertEquals("QX_DEVICE_CONNECT_MOCK", SharedUtil.getPreferStr("QX_DEVICE_CONNECT_TYPE"));
        MockOption demo = JSON.parseObject(SharedUtil.getPreferStr("QX_DEVICE_CONNECT_MOCKOPTION"), MockOption.class);
        // Read as D.MMSS, 31.1349 is 31° 13′ 49″, which is 31 + 13/60 + 49/3600 ≈ 31.230278
        // degrees; the 1e-9 tolerance allows only rounding error.
        assertEquals(31 + 13 / 60.0 + 49 / 3600.0, demo.getLat(), 1e-9);
        // 121.2825 likewise gives 121 + 28/60 + 25/3600 ≈ 121.473611 degrees.
        assertEquals(121 + 28 / 60.0 + 25 / 3600.0, demo.getLon(), 1e-9);
        assertEquals(20.5, demo.getHeight(), 1e-9);

        // Reopening reads the stored option back, so the fields must show degrees, minutes and
        // seconds, and the height with three decimals.
        DeviceSearchListActivity again = openSearch();
        again.findViewById(R.id.rtv_mock).performClick();
        assertTrue(field(again, R.id.latitude_angle_layout).getText().toString().startsWith("31°13′49"));
        assertTrue(field(again, R.id.lontitude_angle_layout).getText().toString().startsWith("121°28′25"));
        assertEquals("20.500", field(again, R.id.htv_height).getText().toString());
    }

    @Test
    public void demoTabReadsTwentyNineMinutesAsTyped() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        DeviceSearchListActivity search = openSearch();
        search.findViewById(R.id.rtv_mock).performClick();
        // With two digits after the point there are minutes only: 31 + 29/60 ≈ 31.483333, not
        // 31.29 decimal degrees.
        field(search, R.id.latitude_angle_layout).setText("31.29");      // 31°29′00″
        field(search, R.id.lontitude_angle_layout).setText("121.2825");
        field(search, R.id.htv_height).setText("20.5");
        search.findViewById(R.id.tv_start).performClick();

        MockOption demo = JSON.parseObject(SharedUtil.getPreferStr("QX_DEVICE_CONNECT_MOCKOPTION"), MockOption.class);
        assertEquals(31 + 29 / 60.0, demo.getLat(), 1e-9);
    }

    @Test
    public void listsScannedReceiversConnectsThePickedOneAndRemembersItForAutoReconnect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        DeviceSearchListActivity search = openSearch();
        search.findViewById(R.id.rtv_bluetooth).performClick();
        // Searching starts discovery; waiting until the adapter reports discovering means no found
        // broadcast is sent too early.
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(GnssServerClient.until(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), GnssServerClient.LIMIT));
        // Two of the six devices are expected on the list. The others differ from the first by
        // having seven digits, a name not starting with QX, a computer class, or an empty name;
        // the last differs from the first only by its phone class.
        int uncategorized = BluetoothClass.Device.Major.UNCATEGORIZED;
        found(MAC, "QX11000024", uncategorized);
        found("00:11:22:33:44:78", "QX1100002", uncategorized);      // seven digits
        found("00:11:22:33:44:79", "aQX11000025", uncategorized);    // not a receiver's name
        found("00:11:22:33:44:7A", "QX11000026", BluetoothClass.Device.Major.COMPUTER);
        found("00:11:22:33:44:7B", "", BluetoothClass.Device.Major.PHONE);
        found("00:11:22:33:44:7C", "QX11000027", BluetoothClass.Device.Major.PHONE);

        RecyclerView list = search.findViewById(R.id.bt_recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView makes view holders only during layout, so it is measured and laid out at
        // 480 by 800 first; otherwise findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 0 holds the first device found, MAC, as the check on the connected address
        // below confirms.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Picking a receiver closes the search screen while the connection completes afterwards.
        assertTrue(search.isFinishing());
        assertTrue(GnssServerClient.until(() -> QxDeviceManager.getInstance().isConnected(), GnssServerClient.LIMIT));
        assertEquals(MAC, QxDeviceManager.getInstance().getOption().getMac());
        // The Bluetooth connection type is stored together with the address, for a later
        // reconnect.
        assertEquals("QX_DEVICE_CONNECT_BT", SharedUtil.getPreferStr("QX_DEVICE_CONNECT_TYPE"));

        // the server starts again later; with auto-connect on, the calling app reconnects the remembered receiver
        client.close();
        // Stopping the receivers and opening a new client stand for a later server start with
        // nothing connected.
        ReceiverSr6.stopAll();
        client = new GnssServerClient();
        AppUtil.appAutoStartDeviceConnect();
        GnssServerClient.pass(1000);
        // The auto-connect flag is not yet set, so one second after the call no receiver may exist
        // at MAC.
        assertNull(ReceiverSr6.at(MAC));
        // With the flag set to true, the next call must reconnect the remembered address.
        SharedUtil.setPreferBool("QX_DEVICE_CONNECT", true);
        AppUtil.appAutoStartDeviceConnect();
        assertTrue(GnssServerClient.until(() -> QxDeviceManager.getInstance().isConnected(), GnssServerClient.LIMIT));
        assertEquals(MAC, QxDeviceManager.getInstance().getOption().getMac());
    }
}
