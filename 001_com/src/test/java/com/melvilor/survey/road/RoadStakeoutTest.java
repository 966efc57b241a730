/*
 * Checks road design and road stakeout from end to end, along with the road geometry beneath them.
 * The first test opens a project from the home screen and connects a receiver. It then builds two
 * roads through the library, multi-road, design and element editor screens, each screen answering
 * the one before it with result code 998 through the shadow's receiveResult. Finally it opens road
 * stakeout and reads the stake bar as new fixes arrive. The other two tests call CStakeRoadManage
 * directly for mileage, offset and design height. The static road list, the design holder, the
 * work mode and the device connections all outlive a test, so one method clears them around each
 * test.
 */
package com.melvilor.survey.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.lineroadlib.CStakeRoadManage;
import com.melvilor.lineroadlib.DesignType;
import com.melvilor.lineroadlib.tagElementItem;
import com.melvilor.lineroadlib.tagIntersectItem;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.lineroadlib.tagVerticalCurveItem;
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

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** A road designed from the home menu's road design entry reaches road stakeout, which follows the moving receiver. */
@RunWith(RobolectricTestRunner.class)
public class RoadStakeoutTest {

    @Before
    @After
    public void forgetTheRoads() throws Exception {
        Field designs = RoadLibraryActivity.class.getDeclaredField("designs");
        designs.setAccessible(true);
        ((List<?>) designs.get(null)).clear();
        RoadDesignHolder.getInstance().clear();
        SurveyManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
        HomeTaps.disconnectAll();
    }

    /** The design screen's add opens the element editor; the user fills it in and presses OK. */
    private static EditElementActivity addElement(RoadDesignActivity design) {
        design.findViewById(R.id.button_Add).performClick();
        ShadowActivity.IntentForResult open = shadowOf(design).getNextStartedActivityForResult();
        assertEquals(EditElementActivity.class.getName(), open.intent.getComponent().getClassName());
        EditElementActivity editor = Robolectric.buildActivity(EditElementActivity.class, open.intent).setup().get();
        // The pending request is parked on the editor's OK button so that ok() can answer the
        // design screen under the same intent, which receiveResult needs to match the started
        // request.
        editor.findViewById(R.id.button_OK).setTag(open);
        return editor;
    }

    /**
     * Presses the editor's OK, requires result code 998 and hands the editor's result intent back
     * to the design screen as the answer to its add.
     */
    private static void ok(RoadDesignActivity design, EditElementActivity editor) {
        ShadowActivity.IntentForResult open = (ShadowActivity.IntentForResult) editor.findViewById(R.id.button_OK).getTag();
        editor.findViewById(R.id.button_OK).performClick();
        assertEquals(998, shadowOf(editor).getResultCode());
        shadowOf(design).receiveResult(open.intent, 998, shadowOf(editor).getResultIntent());
    }

    /** The multi-road screen's add opens the design screen for one road, named so. */
    private static RoadDesignActivity newRoad(RoadMultiDesignActivity roads, String name) {
        roads.findViewById(R.id.button_Add).performClick();
        Intent open = shadowOf(roads).getNextStartedActivityForResult().intent;
        RoadDesignActivity design = Robolectric.buildActivity(RoadDesignActivity.class, open).setup().get();
        design.setViewText(R.id.editText_Name, name);
        // Same parking trick as addElement: save() reads this Intent back to return the finished
        // road to the multi-road screen.
        design.findViewById(R.id.button_OK).setTag(open);
        return design;
    }

    private static void save(RoadMultiDesignActivity roads, RoadDesignActivity design) {
        Intent open = (Intent) design.findViewById(R.id.button_OK).getTag();
        design.findViewById(R.id.button_OK).performClick();
        // Delivered under code 998, the same code the other answers in this test use.
        shadowOf(roads).receiveResult(open, 998, shadowOf(design).getResultIntent());
    }

    @Test
    public void aDesignedRoadIsStakedOutAsTheReceiverMoves() throws Exception {
        // Clearing greenrobot EventBus's static defaultInstance makes the next getDefault() build
        // a new bus, so subscribers left registered by activities from earlier tests receive no
        // events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "RoadStakeout");
        // Declared outside the try so that the finally block can destroy the survey screen even
        // when an assertion fails.
        ActivityController<MainPointSurveyActivity> survey = null;
        // try-with-resources closes the receiver when the test ends, whether it passes or fails.
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, DeviceType2.TYPE_GOOD_SURVEY_SDK, receiver.getPort());
            // The first fix is reported at 22.5 N, 114.0 E and 30 m. Its grid north and east,
            // rounded to whole metres, become the reference point that every later design value
            // and expectation is measured from, in place of the raw fix.
            tagNEhCoord fix = ReceiverFixes.report(receiver, 22.5, 114.0, 30.0);
            double north = Math.round(fix.getNorth());
            double east = Math.round(fix.getEast());

            // road design: a new design of two roads
            RoadLibraryActivity library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_ROAD_DESIGN, RoadLibraryActivity.class);
            library.findViewById(R.id.button_Add).performClick();
            // The library's add starts the multi-road screen for a result, and the test builds
            // that screen itself from the same intent, since Robolectric only records started
            // activities.
            ShadowActivity.IntentForResult openRoads = shadowOf(library).getNextStartedActivityForResult();
            assertEquals(RoadMultiDesignActivity.class.getName(), openRoads.intent.getComponent().getClassName());
            RoadMultiDesignActivity roads = Robolectric.buildActivity(RoadMultiDesignActivity.class, openRoads.intent).setup().get();

            // K1: from 200 m south of the receiver due north for 400 m from mileage 1000, then a right arc
            RoadDesignActivity design = newRoad(roads, "K1");
            EditElementActivity editor = addElement(design);
            // The first element is the start point, so the editor shows the coordinate fields. K1
            // starts 200 m south of the reference point and runs due north (azimuth 0) for 400 m
            // from mileage 1000, which puts the reference point at mileage 1200 on the straight.
            assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.editText_North).getVisibility());
            editor.setViewText(R.id.editText_Mileage, "1000");
            editor.setViewText(R.id.editText_North, String.valueOf(north - 200));
            editor.setViewText(R.id.editText_East, String.valueOf(east));
            editor.setViewText(R.id.editText_Azimuth, "0");
            editor.setViewText(R.id.editText_Length, "400");
            ok(design, editor);
            editor = addElement(design);
            // the next element starts where the one before ends
            assertEquals(1400, editor.getLengthValue(R.id.editText_Mileage), 1e-9);
            assertEquals(android.view.View.GONE, editor.findViewById(R.id.editText_North).getVisibility());
            ((CustomTextViewLayoutSelect) editor.findViewById(R.id.layoutSelect_Type)).setSelectedId(tagElementItem.TYPE_ARC);
            editor.setViewText(R.id.editText_Length, "100");
            editor.setViewText(R.id.editText_StartRadius, "300");
            ok(design, editor);
            // its profile: 50 m high at 1000 rising 1 % to 1400
            ((CustomTextViewLayoutSelect) design.findViewById(R.id.layoutSelect_Page)).setSelectedId(1);
            design.setViewText(R.id.editText_Mileage, "1000");
            design.setViewText(R.id.editText_Height, "50");
            design.findViewById(R.id.button_Add).performClick();
            design.setViewText(R.id.editText_Mileage, "1400");
            design.setViewText(R.id.editText_Height, "54");
            design.findViewById(R.id.button_Add).performClick();
            save(roads, design);

            // K2: a spur elsewhere
            design = newRoad(roads, "K2");
            editor = addElement(design);
            editor.setViewText(R.id.editText_North, String.valueOf(north + 500));
            editor.setViewText(R.id.editText_East, String.valueOf(east + 500));
            editor.setViewText(R.id.editText_Length, "50");
            ok(design, editor);
            save(roads, design);

            // The multi-road screen's OK returns both roads together. The library lists them as
            // one row named "K1 + K2", and the first road, K1, becomes RoadManager's current road.
            roads.findViewById(R.id.button_OK).performClick();
            shadowOf(library).receiveResult(openRoads.intent, 998, shadowOf(roads).getResultIntent());
            ListView rows = library.findViewById(R.id.listView);
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals("K1 + K2", rows.getAdapter().getItem(0));
            assertEquals("K1", RoadManager.getInstance().getCurrentRoadName());

            // road stakeout: the designed road's current road, K1, in the survey screen
            Intent open = HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT);
            // The road stakeout entry may open a road picker first. If it does, tapping the
            // picker's first row starts the survey screen, so both paths end at the same kind of
            // intent.
            if (RoadLibraryActivity.class.getName().equals(open.getComponent().getClassName())) {
                RoadLibraryActivity pick = Robolectric.buildActivity(RoadLibraryActivity.class, open).setup().get();
                ListView picks = pick.findViewById(R.id.listView);
                picks.getAdapter().getView(0, null, picks).performClick();
                open = shadowOf(pick).getNextStartedActivity();
            }
            assertEquals(MainPointSurveyActivity.class.getName(), open.getComponent().getClassName());
            // The work mode travels in the extra keyed "SurveyWordModeId".
            assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode(), open.getIntExtra("SurveyWordModeId", -1));
            survey = Robolectric.buildActivity(MainPointSurveyActivity.class, open).setup();
            TextView bar = survey.get().findViewById(R.id.textView_StakeInfo);

            // the receiver walks along the straight: station and offset follow it
            for (double step = 1; step <= 2; step++) {
                tagNEhCoord now = ReceiverFixes.report(receiver, 22 + (30.0 - 0.002 * step) / 60, 114 + 0.003 * step / 60, 30.0);
                // The straight runs due north from mileage 1000, starting 200 m south of the
                // reference point. Mileage is therefore 1200 plus the northing difference, and the
                // offset is the easting difference, with east as the right side. At step 1, about
                // 3.7 m south gives a mileage near 1196.3.
                double offset = now.getEast() - east;
                double mileage = 1200 + now.getNorth() - north;
                String text = bar.getText().toString();
                assertTrue(text, text.contains("Mileage:" + StringUtils.formatMileage(mileage, false, false)));
                // The design height follows the 1 % grade from 50 m at mileage 1000, giving about
                // 51.963 at mileage 1196.3. Fill/cut is the design height minus the measured
                // height of about 30 m.
                double designHeight = 50 + 0.01 * (mileage - 1000);
                assertTrue(text, text.contains(String.format(Locale.US, "Design H:%.3f  Fill/Cut:%.3f", designHeight, designHeight - now.getHeight())));
                assertTrue(text, text.contains(String.format(Locale.US, "Offset:[%s]%.3f", offset > 0 ? "Right" : "Left", Math.abs(offset))));
                // The expected distance equals the absolute offset, which is the distance straight
                // across to the centreline at the same mileage.
                assertTrue(text, text.contains(String.format(Locale.US, "Distance:%.3f", Math.abs(offset))));
            }
        } finally {
            if (survey != null) {
                // Runs after the receiver is already closed, since try-with-resources closes its
                // resource before the finally block.
                survey.destroy();
            }
        }
    }

    @Test
    public void mileageAndOffsetOnCurvesAndOffTheEnds() {
        // a right arc of radius 300 starting at the origin heading north, from mileage 100
        CStakeRoadManage road = new CStakeRoadManage();
        tagElementItem arc = new tagElementItem();
        // The fields are type 1, mileage 100, north 0, east 0, azimuth 0, length 600, start and
        // end radius 300, and direction 1 (right). A length of 600 turns the arc through 600 / 300
        // = 2 rad.
        arc.parse("1,100,0,0,0,600,300,300,1");
        road.insertElementItem(arc, 0);
        // 2 m inside the arc at a quarter turn: centre (0, 300), radius 298 at 90 degrees
        tagStakeResult result = road.stake(298, 300, 0);
        assertEquals(100 + 300 * Math.PI / 2, result.getMileage(), 1e-6);
        assertEquals(2, result.getOffset(), 1e-6);
        // past the end: no mileage on this road
        assertEquals(tagStakeResult.NONE, road.stake(-50, -600, 0).getOffset(), 0);

        // intersection points: a 90 degree corner with a radius 100 curve, tangent points 100 m from it
        CStakeRoadManage corner = new CStakeRoadManage();
        // This road is laid out by intersection points instead of elements. Each parsed point is
        // north, east and radius, and −1 appends the point at the end.
        corner.setDesignType(DesignType.DESIGN_TYPE_INTERSECT);
        corner.setStartMileage(0);
        String[] points = {"0,0,0", "500,0,100", "500,500,0"};
        for (String point : points) {
            tagIntersectItem item = new tagIntersectItem();
            item.parse(point);
            corner.insertIntersectItem(item, -1);
        }
        // 3 m left of the second straight, 200 m past its tangent point
        result = corner.stake(503, 300, 0);
        // A 90 degree turn at radius 100 has a tangent length of 100 × tan 45° = 100, so the arc
        // starts at mileage 400, is 50π long and ends at (500, 100). The point north 503, east 300
        // lies 200 m further along the eastward straight and 3 m north of it, which is its left
        // side, hence −3.
        assertEquals(400 + 50 * Math.PI + 200, result.getMileage(), 1e-6);
        assertEquals(-3, result.getOffset(), 1e-6);
        // The end mileage is 400 before the curve, 50π around it, and the 400 m from (500, 100) to
        // (500, 500).
        assertEquals(corner.getEndMileage(), 400 + 50 * Math.PI + 400, 1e-6);
    }

    @Test
    public void designHeightsAlongTheProfile() {
        CStakeRoadManage road = new CStakeRoadManage();
        // Each profile point is mileage, height and curve radius, given out of mileage order. The
        // expected heights are those of the profile sorted by mileage: 100 at 0, 102 at 200 and
        // 100 at 400, so +1 % then −1 %.
        String[] points = {"400,100,0", "0,100,0", "200,102,10000"};
        for (String point : points) {
            tagVerticalCurveItem item = new tagVerticalCurveItem();
            item.parse(point);
            road.insertVerticalCurveItem(item, -1);
        }
        // +1 % then -1 %: the 200 m curve at 200 starts at 100 on the grade line and drops 0.5 m below the point
        assertEquals(100.5, road.getDesignHeight(50), 1e-9);
        // The radius 10000 curve at 200 spans 10000 × 0.02 = 200 m, from mileage 100 to 300. At
        // 100 it still meets the grade line (101), and at 200 it lies 100² / (2 × 10000) = 0.5 m
        // below the point, giving 101.5.
        assertEquals(101, road.getDesignHeight(100), 1e-9);
        assertEquals(101.5, road.getDesignHeight(200), 1e-9);
        // At 350, past the curve, the falling grade gives 102 − 0.01 × 150 = 100.5. At 401, past
        // the last point, the height is NONE.
        assertEquals(100.5, road.getDesignHeight(350), 1e-9);
        assertEquals(tagStakeResult.NONE, road.getDesignHeight(401), 0);
    }
}
