/*
 * Drives PointLibraryActivityV2, built directly or from the home menu, with points put into the
 * store by the add helper. The names helper waits for the worker threads and maps each row's id to
 * its name. Apart from the restore picker, child screens are not run. The test reads the started
 * intent, sets the static editingPoint or the result extras itself and feeds a result back with
 * receiveResult, so the library's result handling is what gets checked. The cases cover add, edit,
 * delete, restore, sorting, import with a name clash, and recreation of the screen.
 */
package com.melvilor.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.format.DataFormatImportActivityV2;
import com.melvilor.project.format.FormatType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.tools.ToolsCalculatePointSaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The point library screen lists, adds, edits, deletes, restores and imports the project's points. */
@RunWith(RobolectricTestRunner.class)
public class PointLibraryTest {

    private final PointDataManager2 data = PointDataManager2.getInstance();

    @Before
    public void setUp() {
        // Runs before every test, so AppUtils is set up even where the project is opened directly
        // instead of through the home screen.
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Every helper point gets north 100 with the given name and type. The id is returned so the
     * point can be read back.
     */
    private long add(String name, PointType type) {
        PointRecord p = new PointRecord(type);
        p.name = name;
        p.getNEhCoord().setNorth(100);
        return data.addPoint(p);
    }

    private static GridView grid(PointLibraryActivityV2 screen) {
        return screen.findViewById(R.id.gridView);
    }

    /** The listed point names, once the page's worker threads have shown count rows. */
    private List<String> names(PointLibraryActivityV2 screen, int count) throws InterruptedException {
        // Polls for about five seconds until count rows show. The extra 50 ms and idle then let
        // any update still running after the count matched finish before names are read.
        for (int i = 0; i < 500 && grid(screen).getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(screen).getAdapter().getCount(); i++) {
            // Names come from the store by each row's Long id, so the order checked is the
            // adapter's.
            names.add(data.getPointRecord((Long) grid(screen).getAdapter().getItem(i), true, true).name);
        }
        return names;
    }

    private static void select(PointLibraryActivityV2 screen, int row) {
        grid(screen).getAdapter().getView(row, null, grid(screen)).performClick();
    }

    @Test
    public void pointsAreAddedEditedDeletedAndRestored() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("LibraryTest"));
        add("P10", PointType.POINT_TYPE_INPUT);
        long calculated = add("A1", PointType.POINT_TYPE_CALCULATE);
        long p2 = add("P2", PointType.POINT_TYPE_SURVEY_SMOOTH);
        PointLibraryActivityV2 screen = Robolectric.buildActivity(PointLibraryActivityV2.class).setup().get();
        // Listed in natural name order: P2 before P10, unlike plain text order.
        assertEquals(List.of("A1", "P2", "P10"), names(screen, 3));

        // add: the add screen gets the next name and leaves its point in editingPoint
        screen.findViewById(R.id.button_Add).performClick();
        Intent addScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        // P3 follows P2, the last point added, not P10, the highest.
        assertEquals("P3", addScreen.getStringExtra("PointName"));
        // Instead of running the add screen, the test sets its static point. Result 998 makes the
        // library store it, and the new point is appended after P10 rather than sorted in.
        PointLibraryPointAddActivity.editingPoint = new PointRecord();
        PointLibraryPointAddActivity.editingPoint.name = "P3";
        shadowOf(screen).receiveResult(addScreen, 998, new Intent());
        assertEquals(List.of("A1", "P2", "P10", "P3"), names(screen, 4));
        assertTrue(PointDataManager.getInstance().containsName("P3"));

        // edit: a calculated point opens its own screen, whose changes are stored
        select(screen, 0);
        screen.findViewById(R.id.button_Edit).performClick();
        Intent editScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ToolsCalculatePointSaveActivity.class.getName(), editScreen.getComponent().getClassName());
        // The edit screen's static point is changed in place, and the result names the calculated
        // type. The library must write KERB back and clear the static.
        ToolsCalculatePointSaveActivity.editingPoint.code = "KERB";
        shadowOf(screen).receiveResult(editScreen, 998, new Intent().putExtra("PointType", PointType.POINT_TYPE_CALCULATE.getCode()));
        assertEquals("KERB", data.getPointRecord(calculated).code);
        assertNull(ToolsCalculatePointSaveActivity.editingPoint);

        // delete the selected point
        select(screen, 1);
        screen.findViewById(R.id.button_Delete).performClick();
        assertEquals(List.of("A1", "P10", "P3"), names(screen, 3));
        assertNull(data.getPointRecord(p2));

        // restore: the library in restore mode lists the deleted point; OK hands it back
        screen.findViewById(R.id.button_Restore).performClick();
        Intent restoreScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A second library instance built from the restore intent lists only deleted points. OK
        // finishes it, and its result is handed back to the first screen.
        PointLibraryActivityV2 picker = Robolectric.buildActivity(PointLibraryActivityV2.class, restoreScreen).setup().get();
        assertEquals(List.of("P2"), names(picker, 1));
        select(picker, 0);
        picker.findViewById(R.id.button_OK).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(restoreScreen, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the list is queried again, in name order
        assertEquals(List.of("A1", "P2", "P3", "P10"), names(screen, 4));
        assertEquals("P2", data.getPointRecord(p2).name);

        // a long press ticks a row and a tap a second; delete removes both
        grid(screen).getAdapter().getView(2, null, grid(screen)).performLongClick();
        select(screen, 3);
        screen.findViewById(R.id.button_Delete).performClick();
        assertEquals(List.of("A1", "P2"), names(screen, 2));
    }

    @Test
    public void sortingOrdersTheListByNameAndKeepsTheSelectedPoint() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("LibrarySortTest"));
        add("P10", PointType.POINT_TYPE_INPUT);
        long p2 = add("P2", PointType.POINT_TYPE_INPUT);
        PointLibraryActivityV2 screen = Robolectric.buildActivity(PointLibraryActivityV2.class).setup().get();
        assertEquals(List.of("P2", "P10"), names(screen, 2));
        // an added point goes to the end of the list
        screen.findViewById(R.id.button_Add).performClick();
        Intent addScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        PointLibraryPointAddActivity.editingPoint = new PointRecord();
        PointLibraryPointAddActivity.editingPoint.name = "P3";
        shadowOf(screen).receiveResult(addScreen, 998, new Intent());
        assertEquals(List.of("P2", "P10", "P3"), names(screen, 3));

        select(screen, 0);
        ((PointCommonFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).sortPoints();
        assertEquals(List.of("P2", "P3", "P10"), names(screen, 3));
        assertEquals("P2", data.getPointRecord(p2).name);
    }

    @Test
    public void importedPointsAreSavedAndAClashIsRenamed() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("LibraryImportTest"));
        add("K1", PointType.POINT_TYPE_INPUT);
        PointLibraryActivityV2 screen = Robolectric.buildActivity(PointLibraryActivityV2.class).setup().get();
        assertEquals(List.of("K1"), names(screen, 1));

        // the NEH list: name, north, east, elevation, code; a short line is skipped
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "points.csv");
        // Three CRLF lines: K2 with all five fields, a one-field line to be skipped, and a K1 that
        // clashes with the stored K1.
        Files.write(file.toPath(), "K2,10.5,20.25,3,TREE\r\nbroken\r\nK1,1,2,3,WALL\r\n".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.button_Import).performClick();
        Intent importScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DataFormatImportActivityV2.class.getName(), importScreen.getComponent().getClassName());
        // The import screen is not run. Its result gives the format code and the file path, and
        // the library reads the file itself.
        shadowOf(screen).receiveResult(importScreen, 998, new Intent()
                .putExtra("FormatKeyId", FormatType.FormatType_SURVEY_NEH.getCode()).putExtra("RootPath", file.getPath()));

        // K1 is taken: nothing is saved until the clash is answered, here by renaming
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog clash = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the stored K1 exists while the prompt waits, so even K2 has not been saved yet.
        assertEquals(1, data.getPointIds().size());
        // Index 2 renames: the imported K1 becomes K3, the next free name after K2, and keeps its
        // WALL code.
        shadowOf(clash.getListView()).performItemClick(2);
        assertEquals(List.of("K1", "K2", "K3"), names(screen, 3));
        PointRecord k2 = data.getPointRecord(data.queryIds(PointQueryType.TYPE_EQUAL_NAME, "K2").get(0));
        assertEquals("TREE", k2.code);
        assertEquals(20.25, k2.getNEhCoord().getEast(), 1e-9);
        assertEquals("WALL", data.getPointRecord(data.queryIds(PointQueryType.TYPE_EQUAL_NAME, "K3").get(0)).code);
    }

    @Test
    public void theLibraryIsShownAgainAfterTheScreenTurns() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "LibraryTurnTest");
        add("T1", PointType.POINT_TYPE_INPUT);
        // The library is built from the intent HomeTaps.tap returns for the menu item, so it
        // starts with that intent's extras.
        ActivityController<PointLibraryActivityV2> library = Robolectric.buildActivity(PointLibraryActivityV2.class,
                HomeTaps.tap(home, MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY)).setup();
        assertEquals(List.of("T1"), names(library.get(), 1));
        // recreate destroys and rebuilds the activity, and the new instance must fill its grid
        // with T1 again.
        library.recreate();
        assertEquals(List.of("T1"), names(library.get(), 1));
    }
}
