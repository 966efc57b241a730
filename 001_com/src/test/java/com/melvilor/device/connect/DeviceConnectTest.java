/*
 * Drives the app's screens end to end under Robolectric against GnssReceiverStandIn and
 * TotalStationStandIn servers and an InstrumentDevice obtained through HomeTaps. The screens are
 * the home activity, the communication screen, the device information list and the point survey
 * screen. Connections and replies run on worker threads while views update on the main looper, so
 * every wait goes through until, which sleeps and idles the looper by turns. The device type in
 * SystemConfig, the survey mode, the sender's model and the connections opened through HomeTaps
 * are process-wide, and tearDown resets them, destroying the survey activity too if a test built
 * one.
 */
package com.melvilor.device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.surveyor.R;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType;
import com.melvilor.device.setting.DeviceInformationActivity;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.function.FunctionType;
import com.rentalix.command.chain.provider.InstrumentDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.SurveyMode;
import standin.gnss.GnssReceiverStandIn;
import standin.tps.TotalStationStandIn;

/** The communication screen connects a receiver, a total station or the instrument service; what they report reaches the screens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectTest {
    /**
     * Set by shoot and kept in a field so that tearDown can destroy the activity even when an
     * assertion fails first.
     */
    private ActivityController<MainPointSurveyActivity> survey = null;

    @After
    public void tearDown() {
        if (survey != null) {
            survey.destroy();
        }
        // Restores the process-wide selections, so the next test starts on a GNSS device with no
        // survey mode, no connection and the null model.
        SystemConfig.getInstance().setDeviceType(DeviceType.TYPE_GNSS);
        TpsSurveyController.getInstance().setSurveyMode(SurveyMode.MODE_SURVEY_NULL);
        HomeTaps.disconnectAll();
        CommandSender.getInstance().setDeviceModel(CommandSupport.TYPE_MODEL_NULL);
    }

    /**
     * Compares the wanted text with each spinner item by equals, so the items must be Strings. If
     * nothing matches, it throws an AssertionError carrying the missing text.
     */
    private static void pick(DeviceConnectActivity screen, int spinnerId, String text) {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static String state(DeviceConnectActivity screen) {
        return ((TextView) screen.findViewById(R.id.textView_State)).getText().toString();
    }

    /** Lets the links' threads and the main looper run until the condition holds (20 s at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper on each pass so that tasks posted to it from the worker threads
        // run while the test waits.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Gives back the final check instead of asserting, so each caller asserts with its own
        // message.
        return condition.getAsBoolean();
    }

    /** Home, communication, the receiver of that command type and model on the stand-in, Connect; back home, device information. */
    private static ArrayList<String> deviceInformation(MainActivity home, DeviceCommandType type, CommandSupport model, int port) throws Exception {
        DeviceConnectActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_DEVICE_COMMUNICATION, DeviceConnectActivity.class);
        // The type spinner shows a label built from the command type's name, while the model
        // spinner lists the model enum names.
        pick(screen, R.id.spinner_Type, screen.getString(R.string.label_device_connect_receiver, type.name()));
        pick(screen, R.id.spinner_Model, model.name());
        ((EditText) screen.findViewById(R.id.editText_Host)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.editText_Port)).setText(String.valueOf(port));
        screen.findViewById(R.id.button_Connect).performClick();
        String connected = screen.getString(R.string.string_prompt_connect_success);
        // Also waits for CommandSender2 to go idle, so the queries sent on connecting have
        // finished before the information screen reads the device state.
        assertTrue(until(() -> connected.equals(state(screen)) && !CommandSender2.getInstance().isBusy()));
        screen.finish();
        // back on the home screen, which shows the receiver's entries
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        DeviceInformationActivity info = HomeTaps.openScreen(home, MenuType.MENU_TYPE_DEVICE_INFORMATION, DeviceInformationActivity.class);
        ListView list = info.findViewById(R.id.listView);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is a single "label: value" string, which is what the tests compare against.
            rows.add((String) list.getItemAtPosition(i));
        }
        // Disconnects so that the next call can connect to another receiver within the same test.
        CommandSender.getInstance().disconnect();
        return rows;
    }

    @Test
    public void aReceiverConnectedInTwoDialectsShowsItsStateOnTheInformationScreen() throws Exception {
        MainActivity home = HomeTaps.startHome();
        // Both receivers are open at once on their own ports, and try-with-resources closes them
        // at the end.
        try (GnssReceiverStandIn alpha = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ALPHA);
             GnssReceiverStandIn unicore = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            alpha.put("DEVICE.INFO.SERIAL", "A30S2212345678");
            alpha.put("DEVICE.POWER_LEVEL", "76");
            alpha.put("DEVICE.INFO.PN", "A30S-PN7");
            alpha.put("DEVICE.INFO.BOOT_VER", "1.0.4");
            alpha.put("DEVICE.INFO.OEM_VER", "UB4B0-8.12");
            // The six-digit licence date is shown with a four-digit year: 230815 appears as
            // 20230815.
            alpha.put("DEVICE.LIC.DATE", "230815");
            ArrayList<String> rows = deviceInformation(home, DeviceCommandType.TYPE_COMMAND_ALPHA, CommandSupport.TYPE_MODEL_ALPHA_RTK, alpha.getPort());
            assertTrue(rows.toString(), rows.contains(home.getString(R.string.label_detail_device_info_serial) + ": A30S2212345678"));
            // The seeded power level 76 is shown with a percent sign added.
            assertTrue(rows.toString(), rows.contains(home.getString(R.string.label_detail_device_info_battery_power) + ": 76%"));
            assertTrue(rows.toString(), rows.containsAll(List.of("PN: A30S-PN7",
                    home.getString(R.string.label_detail_device_info_bios_version) + ": 1.0.4",
                    home.getString(R.string.label_detail_device_info_oem_version) + ": UB4B0-8.12",
                    home.getString(R.string.label_activate_time) + ": 20230815")));

            unicore.put("SERIAL", "1234567");
            unicore.put("PN", "UM980");
            unicore.put("FIRMWARE", "R4.10Build11826");
            // Reuses the same home activity, so the information screen now has to show the Unicore
            // receiver's values in place of the Alpha's.
            rows = deviceInformation(home, DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE, CommandSupport.TYPE_MODEL_GEO_RTK_U1, unicore.getPort());
            assertTrue(rows.toString(), rows.contains(home.getString(R.string.label_detail_device_info_serial) + ": 1234567"));
            assertTrue(rows.toString(), rows.contains("PN: UM980"));
            assertTrue(rows.toString(), rows.contains(home.getString(R.string.label_detail_device_info_firmware_version) + ": R4.10Build11826"));
        }
    }

    /** The survey screen's record key takes a total-station shot; the point is stored under the typed name. */
    private tagNEhCoord shoot(MainActivity home, String name) throws Exception {
        Intent intent = HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        // setup runs the activity through create, start and resume; the controller is kept for
        // tearDown.
        survey = Robolectric.buildActivity(MainPointSurveyActivity.class, intent).setup();
        MainPointSurveyActivity screen = survey.get();
        ((TextView) screen.findViewById(R.id.editText_Name)).setText(name);
        // The record key is found in the left toolbar by the tag that carries the point-survey
        // function's code.
        screen.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_POINT_SURVEY.getCode()).performClick();
        // The shot finishes on other threads, so the test waits until a point stored under that
        // name can be queried.
        assertTrue(until(() -> !PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name).isEmpty()));
        ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        return PointDataManager2.getInstance().getPointRecord(ids.get(0)).getNEhCoord();
    }

    private static double length(tagNEhCoord c) {
        // Length of the stored N, E, H coordinate taken as a vector; the tests compare it with the
        // distance the instrument was given, 25.0 or 123.456.
        return Math.sqrt(c.getNorth() * c.getNorth() + c.getEast() * c.getEast() + c.getHeight() * c.getHeight());
    }

    private static MainActivity startTpsHome(String project) throws Exception {
        // the shots reach the screen through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        // Opens a named project so that the shot's point is stored there and can be queried by
        // name.
        HomeTaps.openProject(home, project);
        return home;
    }

    @Test
    public void aTotalStationOnWifiTakesAShotFromTheSurveyScreen() throws Exception {
        MainActivity home = startTpsHome("WifiShot");
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA)) {
            // The last argument, 25.0, is the distance the stored point's length is checked
            // against.
            station.aim(0.0, 90.0, 25.0);
            HomeTaps.connectTotalStation(home, CommandSupport.TYPE_MODEL_TPS_ALPHA, station.getPort());
            // the user takes the shot once the instrument's readings come in
            assertTrue(until(() -> LaserManager.getInstance().isOnline()));
            assertEquals(25.0, length(shoot(home, "W1")), 1e-3);
        }
    }

    @Test
    public void theInstrumentServiceTakesAShotFromTheSurveyScreen() throws Exception {
        MainActivity home = startTpsHome("ServiceShot");
        // the total station last connected was an Alpha on Wi-Fi
        TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_ALPHA);
        InstrumentDevice instrument = HomeTaps.connectInstrumentService(home);
        // The aim uses the same two values as the target's first two, and the distance stored for
        // the point must come out as the target's 123.456.
        instrument.placeTarget(1200.0, 900.0, 123.456);
        instrument.aim(1200.0, 900.0);
        assertEquals(123.456, length(shoot(home, "S1")), 1e-3);
        // the client's measuring thread checks every 500 ms whether a distance is still asked for: let it end
        TpsSurveyController.getInstance().setSurveyMode(SurveyMode.MODE_SURVEY_NULL);
        // Sleeps longer than one 500 ms check, so the thread sees the cleared mode before the test
        // ends.
        Thread.sleep(600);
    }

    @Test
    public void theScreenReopensOnTheConnectedTotalStation() throws Exception {
        MainActivity home = HomeTaps.startHome();
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA)) {
            HomeTaps.connectTotalStation(home, CommandSupport.TYPE_MODEL_TPS_ALPHA, station.getPort());
            // The screen is opened after the connection is made, so its spinner and status must
            // come from the existing link without another Connect.
            DeviceConnectActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_TPS_DEVICE_COMMUNICATION, DeviceConnectActivity.class);
            assertEquals(screen.getString(R.string.label_device_connect_total_station, CommandSupport.TYPE_MODEL_TPS_ALPHA.name()),
                    ((Spinner) screen.findViewById(R.id.spinner_Type)).getSelectedItem());
            assertEquals(screen.getString(R.string.string_prompt_connect_success), state(screen));
        }
    }

    @Test
    public void aWrongPortSaysTheConnectionFailed() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port, and closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MainActivity home = HomeTaps.startHome();
        DeviceConnectActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_DEVICE_COMMUNICATION, DeviceConnectActivity.class);
        pick(screen, R.id.spinner_Type, screen.getString(R.string.label_device_connect_receiver, DeviceCommandType.TYPE_COMMAND_ALPHA.name()));
        ((EditText) screen.findViewById(R.id.editText_Host)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.editText_Port)).setText(String.valueOf(closedPort));
        screen.findViewById(R.id.button_Connect).performClick();
        String failed = screen.getString(R.string.string_prompt_connect_failed);
        // The failure shows both in the status text and as a toast, and no further activity is
        // started.
        assertTrue(until(() -> failed.equals(state(screen))));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }
}
