/*
 * Drives the total-station camera screen under Robolectric, from taps on its buttons to the point
 * that ends up stored under the typed name. setUp grants the camera permission, installs a camera
 * that yields 64x48 frames, registers the test on a fresh EventBus and opens a station in the
 * ALPHA dialect. tearDown undoes those steps and turns multi-point mode off again. Each
 * StakeResultEvent the bus delivers raises the shots counter, and shoot() polls that counter to
 * know the instrument's answer has come in. Bus deliveries and camera frames only run when the
 * main looper is idled, so every wait pumps it.
 */
package com.melvilor.survey.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.IniFile;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.tps.command.TpsAlphaParser;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.TpsMultipleRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import geo.core.event.TpsDataNotifier;
import lib.tps.event.StakeResultEvent;
import standin.camera.PhoneCameraStandIn;
import standin.tps.TotalStationStandIn;

/** The total-station camera screen: the phone camera's frame on screen, shots of the instrument kept as a point. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {PhoneCameraStandIn.Session.class, PhoneCameraStandIn.Frame.class})
public class TpsCameraSurveyTest {
    // Count of StakeResultEvent deliveries; shoot() reads it before a tap and waits until it has
    // grown by at least one.
    private volatile int shots;
    private TotalStationStandIn station;

    // greenrobot EventBus calls a registered subscriber's onEventMainThread on the main thread,
    // which under Robolectric runs only when the main looper is idled.
    public void onEventMainThread(StakeResultEvent event) {
        shots++;
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // a main-thread delivery an earlier test left queued would hold the bus's poster: start on a fresh bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static instance makes the next EventBus.getDefault() build a new bus, and
        // the register call below subscribes to that new bus.
        bus.setAccessible(true);
        bus.set(null, null);
        // With CAMERA granted on the shadow application, permission checks by the screen report it
        // as granted and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The 64-pixel width given here is what the first test later checks on the drawn frame.
        PhoneCameraStandIn.install((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE), new Size(64, 48));
        EventBus.getDefault().register(this);
        // A new station for each test, closed in tearDown; the tests connect to its port.
        station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA);
        new TpsAlphaParser();
    }

    @After
    public void tearDown() throws Exception {
        // Unregistered before the looper is flushed below, so results delivered then no longer
        // raise the shots counter.
        EventBus.getDefault().unregister(this);
        HomeTaps.disconnectAll();
        station.close();
        // The pause lets the instrument's last replies arrive before the looper is idled, so they
        // are delivered now and not in the next test.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle(); // deliver what the instrument sent last, leaving the bus free
        // Multi-point mode is turned off here because a test that turned it on would otherwise
        // leave it on for the next one.
        projectWithMultiPointMode("tps-after", false); // the settings outlive the project
    }

    // Writes a single MultiPointMode key into the open project's ProjectSettings.ini, then asserts
    // ProjectSettings reports the same value, so the setting is confirmed before any screen opens.
    private static void projectWithMultiPointMode(String name, boolean on) {
        assertTrue(ProjectManager2.getInstance().open(name));
        IniFile ini = new IniFile();
        ini.setBoolean("[MultiPointMode]", on);
        ini.save(ProjectManager2.getInstance().getProjectPath() + "/ProjectSettings.ini");
        assertEquals(on, ProjectSettings.getInstance().isMultiPointMode());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 s without failing; on a timeout the caller's next assertion shows the
        // failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Idling each round lets bus deliveries and view updates queued by other threads run,
            // so the condition can change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs whatever the final step queued, including the case where the
        // condition held on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The record button takes its taps through its drag handler. */
    private void shoot(TpsCameraSurveyActivity screen) throws InterruptedException {
        int before = shots;
        View button = screen.findViewById(R.id.imageButton_Record);
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time and position, so the pair is a tap with no movement.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Returns once at least one more stake result has arrived, or after 15 s.
        waitFor(() -> shots > before);
    }

    private static PointRecord stored(String name) {
        // Exactly one point may carry the name, so a double shot or a second save fails here.
        ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        assertEquals(1, ids.size());
        return PointDataManager2.getInstance().getPointRecord(ids.get(0));
    }

    private static TpsCameraSurveyActivity open(String pointName) {
        // Built without an intent, unlike the first test, which opens the screen from the survey
        // screen's entry.
        TpsCameraSurveyActivity screen = Robolectric.buildActivity(TpsCameraSurveyActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.editText_Name)).setText(pointName);
        return screen;
    }

    @Test
    public void theSurveyScreensTpsCameraEntryRecordsAPointFromACameraFrameAndAnInstrumentShot() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "tps");
        // The ALPHA model is connected through the home screen to the station's local port.
        HomeTaps.connectTotalStation(home, CommandSupport.TYPE_MODEL_TPS_ALPHA, station.getPort());
        // The station will report horizontal angle 30, zenith 85 and slope distance 123.456; the
        // checks on the stored point read the first and last of these back.
        station.aim(30.0, 85.0, 123.456);

        // the survey screen's tool key, listed in total-station mode: the total-station camera entry finds the phone's camera
        MainPointSurveyActivity survey = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY, MainPointSurveyActivity.class);
        // The tool key is found by its tag, which is the function type's code.
        survey.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_TPS_CAMERA.getCode()).performClick();
        // Under Robolectric performClick only records the started intent, so the screen is then
        // built from that intent by hand.
        Intent entry = shadowOf(survey).getNextStartedActivity();
        assertEquals(TpsCameraSurveyActivity.class.getName(), entry.getComponent().getClassName());
        TpsCameraSurveyActivity screen = Robolectric.buildActivity(TpsCameraSurveyActivity.class, entry).setup().get();
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("C7");
        TpsImageBitmapView image = screen.findViewById(R.id.imageView_Image);
        // Waits until the first camera frame has been drawn into the image view.
        waitFor(() -> image.getImageBitmap() != null);
        assertEquals(64, image.getImageBitmap().getWidth());

        // the record button takes one shot, the save button keeps it after asking
        shoot(screen);
        screen.findViewById(R.id.imageButton_Save).performClick();
        // Idling lets the confirmation dialog show before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PointRecord2 shot = (PointRecord2) stored("C7").record;
        // The stored shot carries the instrument's values: distance 123.456 within 1e-4 and angle
        // 30 within 1e-6.
        assertEquals(123.456, shot.measureData.slopeDistance, 1e-4);
        assertEquals(30.0, shot.measureData.horizontalAngle, 1e-6);
        screen.finish();
        survey.finish();
    }

    @Test
    public void theSwapCameraKeyTurnsTheImageOfTheSecondFaceUpright() throws Exception {
        // Both flags belong to SystemConfig, which outlasts the test, so they are saved here and
        // restored in the finally block.
        boolean swapSides = SystemConfig.getInstance().isTpsSwapSides();
        boolean switched = SystemConfig.getInstance().isTpsSwitchCamera();
        SystemConfig.getInstance().setTpsSwapSides(false);
        SystemConfig.getInstance().setTpsSwitchCamera(false);
        // With the custom provider selected, this test pushes angles through TpsDataNotifier
        // itself instead of reading them from the station.
        TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_CUSTOM);
        TpsCameraSurveyActivity screen = open("C9");
        try {
            TpsImageBitmapView image = screen.findViewById(R.id.imageView_Image);
            // the custom instrument reports its telescope on the second face: the image is turned over
            TpsDataNotifier.notifyAngle(30.0, 275.0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(180.0, image.getRotateAngle(), 1e-6);

            // the title's swap-camera key: the other camera's image of that face stands upright
            ArrayList<View> keys = new ArrayList<>();
            // The key is found by its content description, the swap-camera string.
            screen.findViewById(R.id.customActivityTitle).findViewsWithText(keys, screen.getString(R.string.string_swap_camera),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            keys.get(0).performClick();
            // The same angles are sent again after the key is pressed, so the rotation is worked
            // out afresh with the other camera chosen.
            TpsDataNotifier.notifyAngle(30.0, 275.0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0.0, image.getRotateAngle(), 1e-6);
        } finally {
            screen.finish();
            SystemConfig.getInstance().setTpsSwapSides(swapSides);
            SystemConfig.getInstance().setTpsSwitchCamera(switched);
        }
    }

    @Test
    public void multiPointModeKeepsTheRoundOfBothFacesAsOnePoint() throws Exception {
        TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_ALPHA);
        // Connects the command sender straight to the station's local port instead of going
        // through the home screen.
        assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", station.getPort()));
        // Multi-point mode is on before the screen opens.
        projectWithMultiPointMode("tps-rounds", true);
        TpsCameraSurveyActivity screen = open("C8");
        // Face I: zenith 85.
        station.aim(30.0, 85.0, 100.0);
        shoot(screen);
        // Face II of the same target: horizontal 210 is 30 plus 180, zenith 275 is 360 minus 85,
        // and the distance is 2 mm longer.
        station.aim(210.0, 275.0, 100.002);
        shoot(screen);

        // the round's last shot ends the record, which the screen takes without asking
        TpsMultipleRecord round = (TpsMultipleRecord) stored("C8").record;
        // Both shots are kept in the order they were taken, so the second sample holds the face II
        // angle of 210.
        assertEquals(2, round.samples.size());
        assertEquals(210.0, round.samples.get(1).horizontalAngle, 1e-6);
        screen.finish();
    }
}
