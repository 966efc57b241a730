/*
 * Follows an elevation-control area from the triangle library's add button, through the editor and
 * the project's triangle file, to a stakeout screen. On that screen the status bar shows design
 * height and fill or cut as the GNSS receiver reports new positions. The receiver is a
 * GnssReceiverStandIn on a local port. ReceiverFixes.report gives it a latitude, longitude and
 * height and returns the north, east and height they map to. A second test parses two-point and
 * three-point items directly and checks their design heights and a plane that cannot be formed.
 * TriangleSurvey, SurveyManager's work mode and the home screen's connections are reset before and
 * after each test.
 */
package com.melvilor.survey.triangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.ReceiverFixes;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** An elevation-control area added in the triangle library and staked out while the receiver moves. */
@RunWith(RobolectricTestRunner.class)
public class TriangleStakeoutTest {

    @Before
    @After
    public void forgetTheAreas() {
        // Loading null into the shared TriangleSurvey keeps one test's areas from carrying into
        // the next.
        TriangleSurvey.getInstance().load(null);
        SurveyManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
        HomeTaps.disconnectAll();
    }

    @Test
    public void anAreaAddedInTheLibraryIsStakedOutAsTheReceiverMoves() throws Exception {
        // Clearing EventBus's private default instance makes the next getDefault build a new bus,
        // so subscribers left by screens of earlier tests are dropped.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "ElevationControl");
        ActivityController<MainPointSurveyActivity> survey = null;
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, DeviceType2.TYPE_GOOD_SURVEY_SDK, receiver.getPort());
            tagNEhCoord fix = ReceiverFixes.report(receiver, 22.5, 114.0, 30.0);
            // North and east are rounded to whole metres, so the typed A point and the expected
            // design heights below use exactly the same numbers.
            double north = Math.round(fix.getNorth());
            double east = Math.round(fix.getEast());

            // a one-point area at the receiver's place: 25 m high, rising 1 % north and falling 2 % east
            TriangleLibraryActivity library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT, TriangleLibraryActivity.class);
            library.findViewById(R.id.button_Add).performClick();
            // The add button starts the editor for a result. The test builds the editor from that
            // very intent and later hands its result back to the library by hand.
            ShadowActivity.IntentForResult add = shadowOf(library).getNextStartedActivityForResult();
            assertEquals(AddElevationControlActivity.class.getName(), add.intent.getComponent().getClassName());
            AddElevationControlActivity editor = Robolectric.buildActivity(AddElevationControlActivity.class, add.intent).setup().get();
            editor.setViewText(R.id.editText_Name, "Pad");
            editor.setViewText(R.id.editText_ANorth, String.valueOf(north));
            editor.setViewText(R.id.editText_AEast, String.valueOf(east));
            editor.setViewText(R.id.editText_AElevation, "25");
            // Grades are in percent, so 1 and -2 mean 0.01 and -0.02 metres of height per metre of
            // north and east offset.
            editor.setViewText(R.id.editText_Grade_North, "1");
            editor.setViewText(R.id.editText_Grade_East, "-2");
            editor.findViewById(R.id.button_OK).performClick();
            // Passing the editor's result code and intent back to the library, as if the editor
            // had finished, is what makes the library store the area.
            shadowOf(library).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            ListView rows = library.findViewById(R.id.listView);
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals("Pad", rows.getAdapter().getItem(0));
            // the area is kept in the project's triangle file
            assertTrue(new File(PointStyleSettings.getInstance().getTriangleFile()).isFile());

            // tapped and staked out
            rows.getAdapter().getView(0, null, rows).performClick();
            library.findViewById(R.id.button_OK).performClick();
            Intent open = shadowOf(library).getNextStartedActivity();
            // The library's OK opens the survey screen in triangle stakeout mode, passing the
            // mode's code under SurveyWordModeId.
            assertEquals(WorkMode.WORK_MODE_STAKEOUT_TRIANGLE.getCode(), open.getIntExtra("SurveyWordModeId", -1));
            survey = Robolectric.buildActivity(MainPointSurveyActivity.class, open).setup();
            TextView bar = survey.get().findViewById(R.id.textView_StakeInfo);
            for (double step = 1; step <= 2; step++) {
                // Each step moves the fix 0.002 arc minutes north and 0.003 arc minutes east of
                // 22° 30′, 114°. The expected text uses the reported north and east, so it holds
                // whatever projection the project uses.
                tagNEhCoord now = ReceiverFixes.report(receiver, 22 + (30.0 + 0.002 * step) / 60, 114 + 0.003 * step / 60, 30.0);
                // Design height is A's 25 m plus each grade times the offset from A. For example,
                // 4 m north and 5 m east gives 25 + 0.04 - 0.10 = 24.94, and at a measured height
                // of 30 the fill/cut is -5.06.
                double design = 25 + 0.01 * (now.getNorth() - north) - 0.02 * (now.getEast() - east);
                assertEquals(String.format(Locale.US, "Target:Pad  Design H:%.3f  Fill/Cut:%.3f", design, design - now.getHeight()),
                        bar.getText().toString());
            }
        } finally {
            if (survey != null) {
                // Destroyed in finally, so the survey screen is torn down even when an assertion
                // in the loop fails.
                survey.destroy();
            }
        }

        // opened again, the library reads the area back from the file
        TriangleSurvey.getInstance().load(null);
        TriangleLibraryActivity again = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT, TriangleLibraryActivity.class);
        assertEquals(1, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void designHeightsOfTheTwoAndThreePointAreas() {
        TriangleItem ramp = new TriangleItem();
        // After name and type come A as north, east, height, north grade and east grade, then B in
        // the same form, then C as north, east and height. Here A is (0, 0, 10) with a 0.05 east
        // grade and B is (100, 0, 20).
        ramp.parseString("Ramp,2,0,0,10,0,0.05,100,0,20,0,0,0,0,0");
        // half way from A to B, 4 m to the right (east) of A to B: 15 m and 4 m at 5 %
        assertEquals(15.2, ramp.getDesignHeight(50, 4), 1e-9);
        assertEquals(14.8, ramp.getDesignHeight(50, -4), 1e-9);

        TriangleItem plane = new TriangleItem();
        plane.parseString("Plane,3,0,0,1,0,0,10,0,2,0,0,0,10,3");
        // The plane through (0, 0, 1), (10, 0, 2) and (0, 10, 3) is h = 1 + 0.1·N + 0.2·E, so at N
        // 5, E 5 it gives 1 + 0.5 + 1 = 2.5.
        assertEquals(2.5, plane.getDesignHeight(5, 5), 1e-9);

        // points on one line give no surface, so a position gets no result
        plane.parseString("Line,3,0,0,1,0,0,10,0,2,0,0,20,0,3");
        TriangleSurvey.getInstance().load(null);
        // The flat-line item is the only one in the emptied survey when stake is asked for a
        // position.
        TriangleSurvey.getInstance().setItem(-1, plane);
        assertNull(TriangleSurvey.getInstance().stake(5, 5, 1));
    }
}
