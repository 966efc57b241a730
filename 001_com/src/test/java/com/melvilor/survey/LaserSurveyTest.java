package com.melvilor.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.laser.CameraHosts;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.SdkRegisterActivity_GartaTor;
import com.melvilor.project.data.LaserIntersectionPointEditActivity;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.survey.record.PointRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import event.notify.device.LaserDistanceEvent;
import lib.gnss.event.GpsTimeEvent;
import standin.camera.ReceiverCameraStandIn;
import standin.gnss.GnssReceiverStandIn;

/** The laser survey screen: laser shots from the receiver's pole become points of the project. */
@RunWith(RobolectricTestRunner.class)
public class LaserSurveyTest {
    private GnssReceiverStandIn receiver;
    private ReceiverCameraStandIn camera;
    private LaserSurveyActivity screen;
    /**
     * This is volatile because onEvent increments it on the reading thread while moveTo reads it
     * on the test thread.
     */
    private volatile int fixes;

    /** Each fix the receiver's link delivers (on the reading thread). */
    public void onEvent(GpsTimeEvent event) {
        fixes++;
    }

    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // a main-thread delivery an earlier test left queued would hold the bus's poster: start on a fresh bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        home = HomeTaps.startHome();
        HomeTaps.openProject(home, "Laser");
        camera = new ReceiverCameraStandIn(64, 48);
        System.setProperty(CameraHosts.PROPERTY, camera.hostsSetting());
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY);
        // Registering lets onEvent count each GpsTimeEvent, which is how moveTo tells a fresh fix
        // from one it has already seen.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // screen is null when a test failed before open built it.
        if (screen != null) {
            screen.finish();
        }
        EventBus.getDefault().unregister(this);
        // The next test starts with no fix and no tilt state, as the app does.
        Field instance = LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HomeTaps.disconnectAll();
        System.clearProperty(CameraHosts.PROPERTY);
        camera.close();
        receiver.close();
    }

    /**
     * Connects the receiver as this laser type and opens the laser survey screen (the home menu
     * lists its entry for Good Survey lasers in three products only; this is the screen it opens).
     */
    private void open(DeviceType2 type) throws Exception {
        HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, type, receiver.getPort());
        screen = Robolectric.buildActivity(LaserSurveyActivity.class).setup().get();
    }

    /** The receiver logs this inertial state (hex word) and the pole's attitude until the app has taken it. */
    private void reportTilt(String state) throws Exception {
        // The state is a hex word: "0002" parses to 2 and "8000" to 32768, the value
        // LocationManager must report before the loop stops.
        int expected = Integer.parseInt(state, 16);
        for (int i = 0; i < 200 && LocationManager.getInstance().getTiltState() != expected; i++) {
            // The sentence is resent every 50 ms for at most 200 rounds, about 10 s. The test
            // later reads the sixth field, 12.5, as the sensor azimuth and the last, 0.050, as the
            // yaw RMS.
            receiver.emitInsNavi(state + ",0.8,45.0,0.5,-0.6,12.5,0.010,0.012,0.050");
            Thread.sleep(50);
        }
        assertEquals(expected, LocationManager.getInstance().getTiltState());
    }

    /** The receiver's fix moves to this place (ddmm.mmmm); returns the antenna's grid coordinate. */
    private tagNEhCoord moveTo(String lat, String lon) throws Exception {
        String body = "GNGGA,023040.00," + lat + ",N," + lon + ",E,4,18,0.7,12.500,M,8.000,M,1.5,0012";
        // ddmm.mmmm to degrees: "3130.0000" gives 31 + 30.0 / 60 = 31.5. Only the latitude is
        // checked.
        double latitude = Integer.parseInt(lat.substring(0, 2)) + Double.parseDouble(lat.substring(2)) / 60;
        int seen = fixes;
        // A fix newer than seen is required as well as a matching latitude, so moving to the place
        // already held still waits for one new fix.
        for (int i = 0; i < 200 && (fixes == seen || Math.abs(LocationManager.getInstance().getLatitude() - latitude) > 1e-9); i++) {
            receiver.emit(ReceiverFixes.nmea(body));
            Thread.sleep(50);
        }
        assertEquals(latitude, LocationManager.getInstance().getLatitude(), 1e-9);
        // Idling runs what the fix queued on the main looper, such as the screen's state text,
        // before the antenna coordinate is read.
        shadowOf(Looper.getMainLooper()).idle();
        return LocationManager.getInstance().getAntennaNehCoord();
    }

    /** A tap on the record button, then the laser's reading: slope distance and its attitude. */
    private void shoot(double distance, double pitch, double yaw) throws InterruptedException {
        Thread.sleep(500); // the button takes one tap in 500 ms
        View record = screen.findViewById(R.id.imageButton_Record);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make one tap. The laser reading is posted
        // after it, and idling delivers both to the screen before returning.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        EventBus.getDefault().post(new LaserDistanceEvent(distance, 0, "", pitch, 0, yaw));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PointRecord storedPoint(String name) {
        ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        // Exactly one point of the name must exist, so a missing or repeated point fails here.
        assertEquals(1, ids.size());
        return PointDataManager2.getInstance().getPointRecord(ids.get(0));
    }

    @Test
    public void whileTheTiltLaserSdkIsNotActivatedItsLaserScreenGoesToRegistration() throws Exception {
        open(DeviceType2.TYPE_GOOD_SURVEY_SDK);
        assertEquals(SdkRegisterActivity_GartaTor.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The screen is not set up: no camera preview.
        assertEquals(View.GONE, screen.findViewById(R.id.drawLaserBitmapView).getVisibility());
    }

    @Test
    public void twoLaserShotsAreStoredAsPointsWhileTheReceiverReportsThePoleLevelledNoneWhileItReportsAnError() throws Exception {
        open(DeviceType2.TYPE_GOOD_SURVEY);
        // With state 0002 the test expects the ready text and stored shots.
        reportTilt("0002");
        assertEquals(12.5, LocationManager.getInstance().getSensorAzimuth(), 1e-9);
        assertEquals(0.05, LocationManager.getInstance().getRmsYaw(), 1e-9);
        tagNEhCoord station = moveTo("3130.0000", "12115.0000");
        assertEquals(screen.getString(R.string.string_ins_status_Ready), ((TextView) screen.findViewById(R.id.text_ins_state)).getText().toString());

        // 10 m slope distance, 30 degrees up, heading 90 (east); then 20 m level, heading 0 (north).
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("L1");
        shoot(10, 30, 90);
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("L2");
        shoot(20, 0, 0);

        PointRecord first = storedPoint("L1");
        assertEquals(PointType.POINT_TYPE_LASER_SURVEY, first.getPointType());
        assertEquals(station.getNorth(), first.getNEhCoord().getNorth(), 1e-6);
        // For 10 m at 30 degrees up, heading east: east grows by 10 cos 30 = 8.660, height by 10
        // sin 30 = 5, and north stays the same.
        assertEquals(station.getEast() + 10 * Math.cos(Math.toRadians(30)), first.getNEhCoord().getEast(), 1e-6);
        assertEquals(station.getHeight() + 5, first.getNEhCoord().getHeight(), 1e-6);
        PointRecord second = storedPoint("L2");
        // For 20 m level, heading north: north grows by 20 and height stays the same.
        assertEquals(station.getNorth() + 20, second.getNEhCoord().getNorth(), 1e-6);
        assertEquals(station.getHeight(), second.getNEhCoord().getHeight(), 1e-6);

        // The inertial unit reports an error: the state shows not ready and the shot is not kept.
        reportTilt("8000");
        // Moving to the same place waits for a new fix, so the screen has taken state 8000 before
        // its text is read.
        moveTo("3130.0000", "12115.0000");
        assertEquals(screen.getString(R.string.string_ins_status_not_Ready), ((TextView) screen.findViewById(R.id.text_ins_state)).getText().toString());
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("L3");
        shoot(10, 30, 90);
        // storedPoint is not used here because it asserts that exactly one point exists.
        assertTrue(PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "L3").isEmpty());
    }

    @Test
    public void threeShotsIntersectAtTheTargetAndARepeatedShotIsRefused() throws Exception {
        open(DeviceType2.TYPE_GOOD_SURVEY);
        reportTilt("0002");
        screen.findViewById(R.id.imageButton_LaserCalculate).performClick();
        tagNEhCoord first = moveTo("3130.0000", "12115.0000");
        // The target lies 10 m north, 10 m west and 2 m above the first station.
        tagNEhCoord target = new tagNEhCoord(first.getNorth() + 10, first.getEast() - 10, first.getHeight() + 2);
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("X1");

        // The first two stations are the same place, so the second shot repeats the first
        // sighting. The other two lie 0.01 minute north and east of it.
        String[][] stations = { { "3130.0000", "12115.0000" }, { "3130.0000", "12115.0000" }, { "3130.0100", "12115.0000" }, { "3130.0000", "12115.0100" } };
        for (int i = 0; i < stations.length; i++) {
            tagNEhCoord s = moveTo(stations[i][0], stations[i][1]);
            double north = target.getNorth() - s.getNorth(), east = target.getEast() - s.getEast(), up = target.getHeight() - s.getHeight();
            double horizontal = Math.hypot(north, east);
            // Each shot aims from its station at the target. From the first, north 10, east -10
            // and up 2 give horizontal 14.142, distance 14.283, pitch 8.05 degrees and yaw -45
            // degrees, with yaw measured clockwise from north by atan2(east, north).
            shoot(Math.hypot(horizontal, up), Math.toDegrees(Math.atan2(up, horizontal)), Math.toDegrees(Math.atan2(east, north)));
            if (i == 1) {
                // The same sighting again gives no new intersection line.
                assertEquals(screen.getString(R.string.string_prompt_laser_cross_survey), ShadowToast.getTextOfLatestToast());
                assertEquals("", ((TextView) screen.findViewById(R.id.textView_Distance2)).getText().toString());
            }
        }
        // After three distinct sightings the third prompt shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_Prompt3).getVisibility());

        screen.findViewById(R.id.imageLaserButton_Save).performClick();
        // Save starts the point editor for a result. The editor is built from that intent and
        // confirmed, and its result is handed back to the screen before the point is read.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        LaserIntersectionPointEditActivity editor = Robolectric.buildActivity(LaserIntersectionPointEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.button_OK).performClick();
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        PointRecord point = storedPoint("X1");
        assertEquals(PointType.POINT_TYPE_LASER_INTERSECTION, point.getPointType());
        // The intersected point matches the target within 0.1 mm on each axis.
        assertEquals(target.getNorth(), point.getNEhCoord().getNorth(), 1e-4);
        assertEquals(target.getEast(), point.getNEhCoord().getEast(), 1e-4);
        assertEquals(target.getHeight(), point.getNEhCoord().getHeight(), 1e-4);
    }
}
