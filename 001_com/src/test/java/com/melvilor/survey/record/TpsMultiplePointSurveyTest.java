package com.melvilor.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceType;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;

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

/** A point shot in two rounds (face I and II each) from the home menu's multi-round survey, kept as one averaged record. */
@RunWith(RobolectricTestRunner.class)
public class TpsMultiplePointSurveyTest {

    @Test
    public void aTwoRoundShotIsKeptAsOneAveragedPoint() throws Exception {
        // the shots reach the screen through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Stays null if setup fails early, so the finally block destroys the screen only when it
        // was built.
        ActivityController<TpsMultiplePointSurveyActivity> controller = null;
        // The station is closed when the try block ends, before the finally block runs.
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA)) {
            MainActivity home = HomeTaps.startHome();
            HomeTaps.openProject(home, "TpsRounds");
            HomeTaps.connectTotalStation(home, CommandSupport.TYPE_MODEL_TPS_ALPHA, station.getPort());
            TpsSurveyController.getInstance().startSurvey(); // the instrument's angles are read from now on
            // Waits until the laser manager reports the instrument online before the screen opens.
            assertTrue(until(() -> LaserManager.getInstance().isOnline()));
            Intent intent = HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_TPS_MULTIPLE_SURVEY);
            assertEquals(TpsMultiplePointSurveyActivity.class.getName(), intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(TpsMultiplePointSurveyActivity.class, intent).setup();
            TpsMultiplePointSurveyActivity screen = controller.get();

            screen.findViewById(R.id.checkButton_MultiPoint).performClick();
            // The check button writes through to the project setting, which this assertion reads
            // back.
            assertTrue(ProjectSettings.getInstance().isMultiPointMode());
            ((TextView) screen.findViewById(R.id.editText_Rounds)).setText("2");
            ((TextView) screen.findViewById(R.id.editText_Name)).setText("M1");
            TextView progress = screen.findViewById(R.id.textView_Progress);
            // target at azimuth 30, zenith 85, 100 m: face I, face II, face I, face II
            double[][] rounds = {{30.0, 85.0, 100.0}, {210.0004, 275.0004, 100.004}, {30.0002, 85.0002, 100.002}, {210.0002, 274.9998, 99.998}};
            for (int i = 0; i < rounds.length; i++) {
                station.aim(rounds[i][0], rounds[i][1], rounds[i][2]);
                screen.findViewById(R.id.button_Measure).performClick();
                // Two rounds of two faces make four shots: after the first three the text ends
                // with <1/4>, <2/4> and <3/4>, and after the last it ends with the point's name.
                String shown = i < 3 ? "<" + (i + 1) + "/4>" : "M1";
                // The current progress text is the failure message, so a timeout shows where the
                // count stopped.
                assertTrue(progress.getText().toString(), until(() -> progress.getText().toString().endsWith(shown)));
            }

            ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "M1");
            assertEquals(1, ids.size());
            PointRecord point = PointDataManager2.getInstance().getPointRecord(ids.get(0));
            assertEquals(PointType.POINT_TYPE_TPS_MULTIPLE, point.getPointType());
            assertEquals(4, ((TpsMultipleRecord) point.record).samples.size());
            tagNEhCoord p = point.getNEhCoord();
            // 100.001 is the mean of the four distances, and 30.0002 is the mean azimuth once 180
            // is taken from the face II readings (30, 30.0004, 30.0002, 30.0002). The 1e-3 m
            // tolerance covers a zenith off by 0.0001 degree, about 0.17 mm at 100 m.
            double hd = 100.001 * Math.sin(Math.toRadians(85.0001));
            assertEquals(hd * Math.cos(Math.toRadians(30.0002)), p.getNorth(), 1e-3);
            assertEquals(hd * Math.sin(Math.toRadians(30.0002)), p.getEast(), 1e-3);
            assertEquals(100.001 * Math.cos(Math.toRadians(85.0001)), p.getHeight(), 1e-3);
        } finally {
            if (controller != null) {
                controller.destroy();
            }
            // Multi-point mode, the round count and the survey mode are saved settings, so they
            // are reset and saved for the tests that follow.
            ProjectSettings.getInstance().setMultiPointMode(false);
            ProjectSettings.getInstance().save();
            SurveyRecordController.getInstance().setSurveyRounds(1);
            SurveyRecordController.getInstance().save();
            TpsSurveyController.getInstance().setSurveyMode(SurveyMode.MODE_SURVEY_NULL);
            HomeTaps.disconnectAll();
            // The device type goes back to GNSS once the total station is disconnected.
            SystemConfig.getInstance().setDeviceType(DeviceType.TYPE_GNSS);
        }
    }

    /** Lets the instrument's thread and the main looper run until the condition holds (30 s at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 30 s, idling the main looper so bus deliveries and screen
        // updates run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The last check is returned rather than asserted, so the caller decides how to fail.
        return condition.getAsBoolean();
    }
}
