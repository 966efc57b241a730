/*
 * Walks through station set-ups the way a user would. HomeTaps opens the home screen and a
 * project, connects a TotalStationStandIn in the ALPHA dialect and opens the set-up screens from
 * the menu. Each screen started by another is built by hand with open, and its result is delivered
 * back with receiveResult. A shot means aiming the station, tapping a button and waiting with
 * until, which sleeps and idles the main looper so the instrument's events reach the screens. The
 * stored points are read back from PointDataManager2 and compared with coordinates worked out from
 * the aimed readings.
 */
package com.melvilor.device.tps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceType;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.TpsSetupRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.SurveyMode;
import standin.tps.TotalStationStandIn;

/** Station set-ups from the home menu with the total-station stand-in: by orientation and free, then a shot from the survey screen. */
@RunWith(RobolectricTestRunner.class)
public class TpsStationSetupTest {
    /**
     * Every controller that open builds; tearDown destroys them so that no screen outlives its
     * test.
     */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();
    private TotalStationStandIn station;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // the shots reach the screens through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        home = HomeTaps.startHome();
        // Each test gets a new station, which tearDown closes.
        station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // Resets the survey mode and the device type held by the shared controller and
        // SystemConfig, so the next test starts from GNSS with no survey running.
        TpsSurveyController.getInstance().setSurveyMode(SurveyMode.MODE_SURVEY_NULL);
        HomeTaps.disconnectAll();
        station.close();
        SystemConfig.getInstance().setDeviceType(DeviceType.TYPE_GNSS);
    }

    private void connect() throws Exception {
        HomeTaps.connectTotalStation(home, CommandSupport.TYPE_MODEL_TPS_ALPHA, station.getPort());
        TpsSurveyController.getInstance().startSurvey(); // the instrument's angles are read from now on
        // Waits up to 30 s for the instrument to count as online.
        assertTrue(until(() -> LaserManager.getInstance().isOnline()));
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull(intent);
        // The intent must name the expected screen class, so a tap that opened a different screen
        // fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Taps the button that opens the control point input, types the point and hands it back (998). */
    private void enterPoint(Activity screen, int button, String name, double north, double east, double height) {
        screen.findViewById(button).performClick();
        // The peek reads the intent without consuming it; the get on the next line consumes the
        // same entry to read its request code, so the two must come in this order.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        int requestCode = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        TpsControlPointInputActivity input = open(request, TpsControlPointInputActivity.class);
        ((TextView) input.findViewById(R.id.editText_Name)).setText(name);
        ((TextView) input.findViewById(R.id.editText_North)).setText(String.valueOf(north));
        ((TextView) input.findViewById(R.id.editText_East)).setText(String.valueOf(east));
        ((TextView) input.findViewById(R.id.editText_Elevation)).setText(String.valueOf(height));
        input.findViewById(R.id.button_OK).performClick();
        assertEquals(998, shadowOf(input).getResultCode());
        // Delivers the input's result to the calling screen under the original request, as the
        // platform would on return.
        shadowOf(screen).receiveResult(request, 998, shadowOf(input).getResultIntent());
        // The screen uses the tapped button's id as its request code.
        assertEquals(button, requestCode);
    }

    /** Aims the instrument and taps Measure until the screen's shot view shows it. */
    private void shoot(Activity screen, double hz, double zenith, double slope, BooleanSupplier taken) throws Exception {
        station.aim(hz, zenith, slope);
        screen.findViewById(R.id.button_Measure).performClick();
        assertTrue(until(taken));
    }

    /** The survey screen's record key in total-station mode: the shot is kept as the point of that name. */
    private tagNEhCoord shotFromSurveyScreen(String name, double hz, double zenith, double slope) throws Exception {
        MainPointSurveyActivity survey = open(HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY), MainPointSurveyActivity.class);
        ((TextView) survey.findViewById(R.id.editText_Name)).setText(name);
        station.aim(hz, zenith, slope);
        // Taps the toolbar item tagged with the point-survey code, then waits until a point with
        // the typed name is stored.
        survey.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_POINT_SURVEY.getCode()).performClick();
        assertTrue(until(() -> !PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name).isEmpty()));
        ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        return PointDataManager2.getInstance().getPointRecord(ids.get(0)).getNEhCoord();
    }

    /** Sets the station up by orientation: station S at N 1000, E 2000 and the given height, instrument 1.5 above. */
    private void setUpByOrientation(String project, double height) throws Exception {
        HomeTaps.openProject(home, project);
        connect();
        TpsOrientationSetupSettingActivity screen = open(HomeTaps.tap(home, MenuType.MENU_TYPE_TPS_DEVICE_ORIENTATION), TpsOrientationSetupSettingActivity.class);
        enterPoint(screen, R.id.button_Station, "S", 1000.0, 2000.0, height);
        // Backsight B lies 100 m north and 100 m east of S: azimuth 45, horizontal distance
        // 141.42.
        enterPoint(screen, R.id.button_Backsight, "B", 1100.0, 2100.0, 52.0);
        ((TextView) screen.findViewById(R.id.editText_InstrumentHeight)).setText("1.5");
        // the backsight (azimuth 45) is read at 30: readings turn by 15
        TextView shot = screen.findViewById(R.id.textView_Shot);
        // The wait ends once the shot view shows text, which means the reading has arrived.
        shoot(screen, 30.0, 89.0, 141.4, () -> shot.getText().length() > 0);
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSetupByOrientationGivesTheShotsAzimuthsFromTheStation() throws Exception {
        setUpByOrientation("TpsOrientation", 50.0);
        // a shot read at 75 lies at azimuth 90, 42.137 m along the slope at zenith 87.25
        tagNEhCoord p = shotFromSurveyScreen("P1", 75.0, 87.25, 42.137);
        // Zenith 87.25 is 2.75 above the horizon: 42.137 × cos 2.75° = 42.0885. Azimuth 75 + 15 =
        // 90 puts it all east, so north stays 1000.
        double hd = 42.137 * Math.cos(Math.toRadians(2.75));
        assertEquals(1000.0, p.getNorth(), 1e-3);
        assertEquals(2000.0 + hd, p.getEast(), 1e-3);
        // 50 + 1.5 + 42.137 × sin 2.75° (2.0216) = 53.5216.
        assertEquals(50.0 + 1.5 + 42.137 * Math.sin(Math.toRadians(2.75)), p.getHeight(), 1e-3);
    }

    @Test
    public void aShotBelowTheHorizonIsStoredBelowTheStation() throws Exception {
        setUpByOrientation("TpsBelowHorizon", 40.0);
        // zenith 97.25: 7.25 below the horizon, 5.276 m down along 41.808 m
        tagNEhCoord p = shotFromSurveyScreen("P3", 75.0, 97.25, 41.808);
        // 40 + 1.5 − 5.2762 = 36.2238.
        assertEquals(40.0 + 1.5 - 41.808 * Math.sin(Math.toRadians(7.25)), p.getHeight(), 1e-3);
    }

    @Test
    public void aFreeSetupFromTwoKnownPointsSolvesTheStation() throws Exception {
        HomeTaps.openProject(home, "TpsFreeSetup");
        connect();
        TpsFreeSetupSettingActivity screen = open(HomeTaps.tap(home, MenuType.MENU_TYPE_TPS_DEVICE_AUTO_SETUP), TpsFreeSetupSettingActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // the station stands at N 5000, E 3000, h 100 with the instrument 1.5 above; its readings are azimuths less 20
        double hdA = 42.137 * Math.cos(Math.toRadians(2.75));
        double dhA = 42.137 * Math.sin(Math.toRadians(2.75));
        // A lies at azimuth 30, which is reading 10 + 20. Its height, 101.5 + dhA, matches the
        // measured rise exactly.
        enterPoint(screen, R.id.button_Add, "A", 5000.0 + hdA * Math.cos(Math.toRadians(30)), 3000.0 + hdA * Math.sin(Math.toRadians(30)), 101.5 + dhA);
        // The wait ends once the first row's text contains a colon.
        shoot(screen, 10.0, 87.25, 42.137, () -> list.getAdapter().getItem(0).toString().contains(":"));
        // B lies at azimuth 120 (reading 100 + 20), 60 m away and level, so its height 101.5
        // matches zenith 90.
        enterPoint(screen, R.id.button_Add, "B", 5000.0 + 60.0 * Math.cos(Math.toRadians(120)), 3000.0 + 60.0 * Math.sin(Math.toRadians(120)), 101.5);
        shoot(screen, 100.0, 90.0, 60.0, () -> list.getAdapter().getItem(1).toString().contains(":"));
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("S1");
        ((TextView) screen.findViewById(R.id.editText_InstrumentHeight)).setText("1.5");
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());

        // the station is kept as a point whose set-up record reads back with its known points
        PointRecord stationPoint = PointDataManager2.getInstance().getPointRecord(
                PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "S1").get(0));
        assertEquals(PointType.POINT_TYPE_TPS_SETUP, stationPoint.getPointType());
        assertTrue(stationPoint.record instanceof TpsSetupRecord);
        // Index 1 is B, the second point added.
        assertEquals("B", ((TpsSetupRecord) stationPoint.record).points.get(1).name);
        assertEquals(5000.0, stationPoint.getNEhCoord().getNorth(), 1e-3);
        assertEquals(3000.0, stationPoint.getNEhCoord().getEast(), 1e-3);
        // Station height: 101.5 + dhA − dhA − 1.5 = 100.
        assertEquals(100.0, stationPoint.getNEhCoord().getHeight(), 1e-3);

        // a shot read at 180 lies at azimuth 200, level, 25 m away
        tagNEhCoord p = shotFromSurveyScreen("P2", 180.0, 90.0, 25.0);
        // Azimuth 200: north 5000 − 23.492 = 4976.508, east 3000 − 8.550 = 2991.450.
        assertEquals(5000.0 + 25.0 * Math.cos(Math.toRadians(200)), p.getNorth(), 1e-3);
        assertEquals(3000.0 + 25.0 * Math.sin(Math.toRadians(200)), p.getEast(), 1e-3);
        // A level shot stays at the instrument height: 100 + 1.5.
        assertEquals(101.5, p.getHeight(), 1e-3);
    }

    /** Lets the instrument's thread and the main looper run until the condition holds (30 s at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each round runs the pending main-looper work, so events posted from the instrument's
            // thread reach the screens.
            ShadowLooper.idleMainLooper();
        }
        // Checks once more after the deadline, so a condition met at the last moment still counts;
        // otherwise the result is false.
        return condition.getAsBoolean();
    }
}
