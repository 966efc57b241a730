/*
 * Walks the point library as a user would. The opened helper clicks a library button, checks which
 * screen the started intent targets and builds that screen from the intent. The back helper then
 * passes that screen's result code and intent to the library as the user's return. The library
 * grid is filled by a worker thread, so the library helper polls until the expected row count
 * shows. Each test opens its own project, so stored points never carry over between tests.
 */
package com.melvilor.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.photo.CameraPointSaveActivity;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Points added and edited from the point library that the home menu opens. */
@RunWith(RobolectricTestRunner.class)
public class PointEditTest {

    /**
     * Taken once per test instance. It always reaches the points of whichever project was opened
     * last.
     */
    private final PointDataManager2 data = PointDataManager2.getInstance();

    private static GridView grid(PointLibraryActivityV2 library) {
        return library.findViewById(R.id.gridView);
    }

    /** The library with the project's points listed, once its worker thread has shown count rows. */
    private static PointLibraryActivityV2 library(MainActivity home, int count) throws Exception {
        // Up to 500 waits of 10 ms, each followed by idling the main looper, give the worker
        // thread about five seconds. The assert then fails plainly if the count never arrives.
        PointLibraryActivityV2 library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY, PointLibraryActivityV2.class);
        for (int i = 0; i < 500 && grid(library).getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, grid(library).getAdapter().getCount());
        return library;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen the library's button opened, built from its intent. */
    private static <T extends Activity> T opened(PointLibraryActivityV2 library, int button, Class<T> screen) {
        library.findViewById(button).performClick();
        // peek leaves the intent queued, so back can take it again with
        // getNextStartedActivityForResult as the request intent.
        Intent intent = shadowOf(library).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the same intent gives the new screen the extras the library put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the library, as the user's return does. */
    private static void back(PointLibraryActivityV2 library, Activity screen) {
        // The result is read only from a screen that has finished, which means OK must have been
        // pressed first.
        assertTrue(screen.isFinishing());
        shadowOf(library).receiveResult(shadowOf(library).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private PointRecord point(String name) {
        // Takes the first id whose name matches exactly. It fails if no point has that name.
        return data.getPointRecord(data.queryIds(PointQueryType.TYPE_EQUAL_NAME, name).get(0));
    }

    private static void select(PointLibraryActivityV2 library, int row) {
        // Clicking a row view made by the adapter is what selects the row for the Edit button.
        grid(library).getAdapter().getView(row, null, grid(library)).performClick();
    }

    @Test
    public void twoTypedPointsAreAddedAndOneEdited() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "PointEdit");
        PointLibraryActivityV2 library = library(home, 0);

        // Each row holds name, code, north, east and elevation, typed into the add screen's fields
        // in that order.
        for (String[] p : new String[][]{{"T1", "KERB", "100.5", "200.25", "3"}, {"T2", "TREE", "110", "210", "4"}}) {
            PointLibraryPointAddActivity add = opened(library, R.id.button_Add, PointLibraryPointAddActivity.class);
            if (p[0].equals("T2")) {
                // the next name after the last point's is offered
                assertEquals("T2", ((EditText) add.findViewById(R.id.editText_Name)).getText().toString());
            }
            type(add, R.id.editText_Name, p[0]);
            type(add, R.id.editText_Code, p[1]);
            type(add, R.id.editText_North, p[2]);
            type(add, R.id.editText_East, p[3]);
            type(add, R.id.editText_Elevation, p[4]);
            add.findViewById(R.id.button_OK).performClick();
            back(library, add);
        }
        // Typed text is stored as numbers, and points added here get the input type.
        assertEquals(2, data.getPointIds().size());
        assertEquals(200.25, point("T1").getNEhCoord().getEast(), 1e-9);
        assertEquals(PointType.POINT_TYPE_INPUT, point("T2").getPointType());

        select(library, 0);
        PointLibraryPointAddActivity edit = opened(library, R.id.button_Edit, PointLibraryPointAddActivity.class);
        assertEquals("T1", ((EditText) edit.findViewById(R.id.editText_Name)).getText().toString());
        type(edit, R.id.editText_Code, "WALL");
        type(edit, R.id.editText_Elevation, "7.5");
        // Only code and elevation change, so north stays 100.5 and no third point appears. The
        // static editingPoint must be cleared after the return.
        edit.findViewById(R.id.button_OK).performClick();
        back(library, edit);
        PointRecord t1 = point("T1");
        assertEquals("WALL", t1.code);
        assertEquals(7.5, t1.getNEhCoord().getHeight(), 1e-9);
        assertEquals(100.5, t1.getNEhCoord().getNorth(), 1e-9);
        assertEquals(2, data.getPointIds().size());
        assertNull(PointLibraryPointAddActivity.editingPoint);
    }

    @Test
    public void anEmptyNameIsRefusedAndATakenOneAsksReplaceSkipOrRename() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "PointEditNames");
        PointRecord stored = new PointRecord(PointType.POINT_TYPE_INPUT);
        stored.name = "D1";
        long storedId = data.addPoint(stored);
        PointLibraryActivityV2 library = library(home, 1);

        PointLibraryPointAddActivity add = opened(library, R.id.button_Add, PointLibraryPointAddActivity.class);
        // A single space counts as empty, so a toast is shown and the screen stays open.
        type(add, R.id.editText_Name, " ");
        add.findViewById(R.id.button_OK).performClick();
        assertEquals(add.getString(R.string.string_prompt_input_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // rename: the new point takes the next free name
        type(add, R.id.editText_Name, "D1");
        add.findViewById(R.id.button_OK).performClick();
        AlertDialog clash = ShadowAlertDialog.getLatestAlertDialog();
        // The clash dialog lists three choices. Index 2 renames and index 0 replaces, as used
        // below.
        assertEquals(3, clash.getListView().getCount());
        shadowOf(clash.getListView()).performItemClick(2);
        back(library, add);
        // Summing both name counts checks that two points exist under D1 and D2, without depending
        // on which of them took the new name.
        assertEquals(2, data.queryIds(PointQueryType.TYPE_EQUAL_NAME, "D2").size() + data.queryIds(PointQueryType.TYPE_EQUAL_NAME, "D1").size());

        // replace: the stored D1 goes, the new one stays
        add = opened(library, R.id.button_Add, PointLibraryPointAddActivity.class);
        type(add, R.id.editText_Name, "D1");
        type(add, R.id.editText_North, "55");
        add.findViewById(R.id.button_OK).performClick();
        // After replace, the old D1 id reads null and the new D1 has north 55. The total stays
        // two: the renamed D2 and the new D1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        back(library, add);
        assertNull(data.getPointRecord(storedId));
        assertEquals(55.0, point("D1").getNEhCoord().getNorth(), 1e-9);
        assertEquals(2, data.getPointIds().size());
    }

    @Test
    public void aCameraPointOpensItsSaveScreen() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "PointEditCamera");
        PointRecord camera = new PointRecord();
        camera.setPointType(PointType.POINT_TYPE_CAMERA);
        camera.name = "C1";
        long id = data.addPoint(camera);
        PointLibraryActivityV2 library = library(home, 1);

        select(library, 0);
        // Edit on a camera-type point must open CameraPointSaveActivity rather than the plain add
        // screen.
        CameraPointSaveActivity save = opened(library, R.id.button_Edit, CameraPointSaveActivity.class);
        type(save, R.id.editText_Code, "POLE");
        save.findViewById(R.id.button_OK).performClick();
        back(library, save);
        // Saving there changes the code and keeps the camera type.
        assertEquals("POLE", data.getPointRecord(id).code);
        assertEquals(PointType.POINT_TYPE_CAMERA, data.getPointRecord(id).getPointType());
    }

    /** A surveyed point's antenna height corrected: its heights move by the change. */
    @Test
    public void aSurveyedPointsAntennaHeightMovesItsHeight() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "PointEditSurvey");
        PointRecord survey = new PointRecord(PointType.POINT_TYPE_SURVEY_SMOOTH);
        survey.name = "S1";
        survey.gnssData = new GnssObservation();
        survey.gnssData.setAntennaHeight(1.8);
        survey.getNEhCoord().setHeight(10.0);
        long id = data.addPoint(survey);
        PointLibraryActivityV2 library = library(home, 1);

        select(library, 0);
        SurveyPointEditActivity edit = opened(library, R.id.button_Edit, SurveyPointEditActivity.class);
        type(edit, R.id.editText_AntennaHeight, "2");
        edit.findViewById(R.id.button_OK).performClick();
        back(library, edit);
        PointRecord stored = data.getPointRecord(id);
        assertEquals(2.0, stored.gnssData.getAntennaHeight(), 1e-9);
        // Raising the antenna height by 0.2, from 1.8 to 2, lowers the stored height by 0.2, from
        // 10 to 9.8.
        assertEquals(9.8, stored.getNEhCoord().getHeight(), 1e-9);
    }

    /** The GNSS types with no edit screen of their own kind are the plain survey points; the rest keep theirs. */
    @Test
    public void surveyPointsAreThePlainGnssTypes() {
        // isSurveyPoint must be true for exactly these five types and false for every other value.
        // The type name labels any failing case.
        for (PointType type : PointType.values()) {
            boolean plain = type == PointType.POINT_TYPE_SURVEY_SMOOTH || type == PointType.POINT_TYPE_SURVEY_CONTROL
                    || type == PointType.POINT_TYPE_SURVEY_BASE || type == PointType.POINT_TYPE_SURVEY_PPK
                    || type == PointType.POINT_TYPE_SURVEY_CONTINUUM;
            assertEquals(type.name(), plain, type.isSurveyPoint());
        }
    }
}
