/*
 * Checks how MainActivity reacts to EventBus events and to its hand-back button. Position and
 * satellite events are posted on the default EventBus, and the screen's text views are read right
 * after each post. Whether storage permission was granted through grantStorage decides the
 * hand-back button's outcome. Without it the button shows a permission dialog; with it the button
 * starts another app's activity. The exit test installs a SecurityManager that catches System.exit
 * and records its code.
 */
package com.solravo.gnssserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.solravo.gnssserver.event.ExitAppEvent;
import com.solravo.gnssserver.event.GsvUpdateEvent;
import com.solravo.gnssserver.event.PstUpdateEvent;
import java.security.Permission;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * MANAGE_EXTERNAL_STORAGE is granted on the application shadow before any activity is built,
     * so the startup check already sees it.
     */
    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void positionEventFillsTheFixScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 31.123456789012);
        bundle.putDouble("longitude", 121.5);
        bundle.putDouble("altitude", 12.34567);
        bundle.putDouble("diffAge", 1.6);
        bundle.putDouble("hrms", 0.0125);
        bundle.putDouble("vrms", 0.02);
        bundle.putDouble("undulation", 9.87654);
        bundle.putInt("solution", 4);
        bundle.putInt("utcYear", 2026);
        bundle.putInt("utcMonth", 3);
        bundle.putInt("utcDay", 7);
        bundle.putInt("utcHour", 9);
        bundle.putInt("utcMinute", 5);
        bundle.putDouble("utcSecond", 12.5);
        EventBus.getDefault().post(new PstUpdateEvent(bundle));

        // Latitude and longitude keep ten decimals, so 31.123456789012 becomes 31.1234567890.
        assertEquals("Latitude: 31.1234567890", text(activity, R.id.latitude));
        assertEquals("Longitude: 121.5000000000", text(activity, R.id.longitude));
        // Altitude keeps four decimals (12.34567 → 12.3457) and diff age none (1.6 → 2). HRMS and
        // undulation keep three (0.0125 → 0.013, 9.87654 → 9.877). vrms is posted but never
        // checked.
        assertEquals("Altitude: 12.3457", text(activity, R.id.altitude));
        assertEquals("Diff age: 2", text(activity, R.id.diff_age));
        assertEquals("HRMS: 0.013", text(activity, R.id.hrms));
        assertEquals("Undulation: 9.877", text(activity, R.id.undulation));
        // Solution code 4 is shown as Fixed.
        assertEquals("Solution: Fixed", text(activity, R.id.solution_state));
        // Without utcTime, the date is built from the separate fields with no padding: minute 5
        // shows as 5, and second 12.5 keeps its fraction.
        assertEquals("UTC: 2026-3-7 9:5:12.5", text(activity, R.id.utc_date_time));

        // An unknown solution code, 42, falls back to Single.
        bundle.putInt("solution", 42);
        // Once utcTime is present it wins over the separate UTC fields still in the bundle, and
        // the text must match DateUtils' format of that time.
        bundle.putLong("utcTime", 0L);
        EventBus.getDefault().post(new PstUpdateEvent(bundle));
        assertEquals("Solution: Single", text(activity, R.id.solution_state));
        assertEquals(com.qx.wz.brtcm.ntrip.DateUtils.parseDateToYMD_HMS(0L), text(activity, R.id.utc_date_time));
    }

    @Test
    public void satelliteEventChangesOnlyTheCountItCarries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle both = new Bundle();
        both.putInt("satelliteTrackNumber", 20);
        both.putInt("satelliteSolutionNumber", 15);
        EventBus.getDefault().post(new GsvUpdateEvent(both));
        Bundle one = new Bundle();
        one.putInt("satelliteSolutionNumber", 17);
        // This event carries only the used count, so the tracked count of 20 from the first event
        // must stay.
        EventBus.getDefault().post(new GsvUpdateEvent(one));

        assertEquals("Satellites tracked: 20", text(activity, R.id.satellite_track_number));
        assertEquals("Satellites used: 17", text(activity, R.id.satellite_solution_number));
    }

    @Test
    public void handBackWithoutStoragePermissionShowsThePermissionDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The startup dialog is dismissed and the looper is run two seconds so pending work
        // finishes. reset then clears ShadowDialog's record, so the dialog checked later can only
        // be one the click showed.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowDialog.reset();
        // Empties the queue of started activities, so the null check after the click covers that
        // click alone.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the startup prompt's permission request
        }

        activity.findViewById(R.id.btn_hide).performClick();

        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No activity may start while storage permission is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Runs tasks still pending on the main looper before the test ends.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void handBackStartsTheSurveyAppOrTheNamedActivity() {
        grantStorage();
        Application app = RuntimeEnvironment.getApplication();
        // The survey app's launcher is registered with the package manager, so the hand-back has
        // an activity to resolve.
        ComponentName launcher = new ComponentName("com.example.surveyor", "com.melvilor.splash.HomeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With storage granted, no startup dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        controller.get().findViewById(R.id.btn_hide).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());

        // Lets delayed work from the first click run before the screen gets a new Intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A fromClassName extra in a new Intent makes the next hand-back start that class in the
        // same package instead of the launcher.
        controller.newIntent(new Intent().putExtra("fromClassName", "com.melvilor.survey.MainPointSurveyActivity"));
        controller.get().findViewById(R.id.btn_hide).performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.surveyor", "com.melvilor.survey.MainPointSurveyActivity"), started.getComponent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void exitEventFinishesTheScreenAndExits() {
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The current manager is kept so it can be put back in finally.
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // checkExit runs when System.exit is called: it records the code and throws, so the
            // JVM running the tests keeps going.
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            // Every other permission check passes, which also lets setSecurityManager(before) in
            // finally succeed.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            EventBus.getDefault().post(new ExitAppEvent());
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(before);
        }
        // status stays -1 unless exit was called, so 0 means exit was called with code 0.
        assertEquals(0, status[0]);
        // The exit event also finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
