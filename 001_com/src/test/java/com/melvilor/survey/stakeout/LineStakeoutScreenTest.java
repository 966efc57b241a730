/*
 * Checks the line library and line stakeout from the home menu through to the survey screen. One
 * test connects a receiver, adds a line by typing its ends, taps the line to start line stakeout,
 * and reads the stake bar as fixes arrive. The other test shows that a line whose two ends
 * coincide is refused. LineStakeout is a singleton, so its lines, current index and stake state
 * are reset before and after each test, together with the work mode and the connections.
 */
package com.melvilor.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** A line of the user's own, added in the line library and staked out while the receiver moves. */
@RunWith(RobolectricTestRunner.class)
public class LineStakeoutScreenTest {

    /**
     * Runs before and after each test. The private items and currentIndex fields are reached by
     * reflection, with −1 meaning no current line, so a line left over from another test cannot
     * become the one staked.
     */
    @Before
    @After
    public void forgetTheLines() throws Exception {
        Field items = LineStakeout.class.getDeclaredField("items");
        items.setAccessible(true);
        ((List<?>) items.get(LineStakeout.getInstance())).clear();
        Field current = LineStakeout.class.getDeclaredField("currentIndex");
        current.setAccessible(true);
        current.setInt(LineStakeout.getInstance(), -1);
        LineStakeout.getInstance().resetStake();
        SurveyManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
        HomeTaps.disconnectAll();
    }

    private static void type(StakeoutLineLibraryActivity library, int id, double value) {
        library.setViewText(id, String.valueOf(value));
    }

    @Test
    public void aLineAddedInTheLibraryIsStakedOutAsTheReceiverMoves() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "LineStakeout");
        ActivityController<MainPointSurveyActivity> survey = null;
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, DeviceType2.TYPE_GOOD_SURVEY_SDK, receiver.getPort());
            tagNEhCoord fix = ReceiverFixes.report(receiver, 22.5, 114.0, 30.0);
            // The reference point is the first fix rounded to whole metres, at height 30; the line
            // and every expectation are measured from it.
            tagNEhCoord here = new tagNEhCoord(Math.round(fix.getNorth()), Math.round(fix.getEast()), 30.0);

            // a line due north through where the receiver stands, 50 m either side, from mileage 1000
            StakeoutLineLibraryActivity library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT, StakeoutLineLibraryActivity.class);
            library.setViewText(R.id.editText_Name, "Fence");
            type(library, R.id.editText_StartMileage, 1000);
            // The line runs from 50 m south to 50 m north of the reference point at the same
            // easting, so it heads north, with mileage 1000 at its start and 1050 at the reference
            // point.
            type(library, R.id.editText_StartNorth, here.getNorth() - 50);
            type(library, R.id.editText_StartEast, here.getEast());
            type(library, R.id.editText_StartHeight, 30);
            type(library, R.id.editText_EndNorth, here.getNorth() + 50);
            type(library, R.id.editText_EndEast, here.getEast());
            type(library, R.id.editText_EndHeight, 30);
            library.findViewById(R.id.button_Add).performClick();
            ListView rows = library.findViewById(R.id.listView);
            assertEquals(1, rows.getAdapter().getCount());
            // The library row shows the line's name.
            assertEquals("Fence", rows.getAdapter().getItem(0));

            // the tapped line is staked out in the survey screen
            rows.getAdapter().getView(0, null, rows).performClick();
            // Tapping the row starts the survey screen in line stakeout mode and closes the
            // library.
            Intent open = shadowOf(library).getNextStartedActivity();
            assertEquals(MainPointSurveyActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(WorkMode.WORK_MODE_STAKEOUT_LINE.getCode(), open.getIntExtra("SurveyWordModeId", -1));
            assertTrue(library.isFinishing());
            survey = Robolectric.buildActivity(MainPointSurveyActivity.class, open).setup();
            TextView bar = survey.get().findViewById(R.id.textView_StakeInfo);
            // When the screen opens, the bar shows the mileage as "?", before the loop reports any
            // new fix.
            assertTrue(bar.getText().toString(), bar.getText().toString().contains("Mileage:?"));

            // the receiver walks north-east of the line's middle: the bar follows it
            for (double step = 1; step <= 2; step++) {
                // Each step moves 0.002 minutes of latitude north and 0.003 minutes of longitude
                // east, roughly 3.7 m and 5.1 m per step.
                tagNEhCoord now = ReceiverFixes.report(receiver, 22 + (30.0 + 0.002 * step) / 60, 114 + 0.003 * step / 60, 30.0);
                String text = bar.getText().toString();
                double east = now.getEast() - here.getEast();
                // The east move must exceed 1 m so that the Left or Right side checked below is
                // certain.
                assertTrue(now.getNorth() + "," + now.getEast() + " from " + here.getNorth() + "," + here.getEast(), Math.abs(east) > 1);
                assertTrue(text, text.contains("Target:Fence "));
                // Mileage is 1050 plus the northing gained, and east of a northward line is its
                // right side. At step 1, about 3.7 m north and 5.1 m east give a mileage near
                // 1053.7 and an offset Right of about 5.1.
                assertTrue(text, text.contains("Mileage:" + StringUtils.formatMileage(1050 + now.getNorth() - here.getNorth(), false, false)));
                assertTrue(text, text.contains(String.format(Locale.US, "Offset:[%s]%.3f", east > 0 ? "Right" : "Left", Math.abs(east))));
                // Distance is measured to the line's start, 50 m south of the reference point,
                // giving about hypot(53.7, 5.1) ≈ 53.9 at step 1.
                assertTrue(text, text.contains(String.format(Locale.US, "Distance:%.3f", Math.hypot(now.getNorth() - here.getNorth() + 50, east))));
            }
        } finally {
            if (survey != null) {
                survey.destroy();
            }
        }
    }

    @Test
    public void aLineWhoseEndsAreOnePointIsRefused() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "LineStakeout");
        StakeoutLineLibraryActivity library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT, StakeoutLineLibraryActivity.class);
        library.setViewText(R.id.editText_Name, "Dot");
        library.setViewText(R.id.editText_StartNorth, "10");
        library.setViewText(R.id.editText_EndNorth, "10");
        // Both ends share north 10 and the east fields are left alone, so Add meets two equal
        // points. Nothing is added, and the same-points message is toasted.
        library.findViewById(R.id.button_Add).performClick();
        assertEquals(0, LineStakeout.getInstance().getCount());
        assertEquals(library.getString(R.string.string_line_library_same_points), ShadowToast.getTextOfLatestToast());
    }
}
