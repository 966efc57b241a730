/*
 * Opens projects from the home activity through the HomeTaps helpers and checks that per-project
 * state stays apart. Each project keeps its own length unit, point style and triangle file, and
 * reopening a project brings back its stored points. That state is read from singletons such as
 * ProjectManager2 and PointStyleSettings, so each test switches projects in a fixed order and
 * reads the singletons after every switch. A blank name must leave no project loaded.
 */
package com.melvilor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.base.UnitType;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Projects created and opened from the home menu's project manage screen. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManageTest {

    @Test
    public void createTwoProjectsThenReopenTheFirstWithItsPoints() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "A");
        PointRecord point = new PointRecord(PointType.POINT_TYPE_INPUT);
        point.name = "A1";
        // The id is kept so the library shown after reopening A can be checked to list exactly
        // this record.
        long id = PointDataManager2.getInstance().addPoint(point);
        ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_USA);
        // Saving before switching stores A's feet unit so it can be read back when A is reopened.
        ProjectManager2.getInstance().save();

        HomeTaps.openProject(home, "B");
        // A new project starts from the default unit, not from A's.
        assertEquals(UnitType.UNIT_TYPE_METER, ProjectManager2.getInstance().getLengthUnit());

        ProjectManageActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_MANAGE, ProjectManageActivity.class);
        android.widget.ListView list = screen.findViewById(R.id.listView);
        // Keeps the last row whose item equals A. It stays -1 if there is none, which would make
        // the next check read row 0.
        int a = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            a = "A".equals(list.getAdapter().getItem(i)) ? i : a;
        }
        assertEquals("B", list.getAdapter().getItem(a + 1));
        // Position and id are both A's row index, and clicking that row opens project A.
        list.performItemClick(null, a, a);
        assertEquals("A", ProjectManager2.getInstance().getProjectName());
        assertEquals(UnitType.UNIT_TYPE_FEET_USA, ProjectManager2.getInstance().getLengthUnit());
        assertTrue(((TextView) screen.findViewById(R.id.textView_Name)).getText().toString().contains("A"));

        PointLibraryActivityV2 library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY, PointLibraryActivityV2.class);
        GridView grid = library.findViewById(R.id.gridView);
        // The grid fills off the main thread, so this polls for about five seconds, idling the
        // main looper each pass.
        for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, grid.getAdapter().getCount());
        // Grid items are point ids, so the single row must be the id returned when A1 was added.
        assertEquals(id, grid.getAdapter().getItem(0));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        MainActivity home = HomeTaps.startHome();
        ProjectManageActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_MANAGE, ProjectManageActivity.class);
        ((EditText) screen.findViewById(R.id.editText_Name)).setText("  ");
        screen.findViewById(R.id.button_Add).performClick();
        assertFalse(ProjectManager2.getInstance().isProjectLoaded());
        assertEquals(screen.getString(R.string.string_prompt_project_name_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewProjectDoesNotTakeThePointStyleOfTheOneOpenBefore() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "StyleA");
        // Style 3 and a triangle file inside StyleA's folder are saved into StyleA, so StyleB
        // would show them only if a new project kept the last values set.
        PointStyleSettings.getInstance().setPointStyle(3);
        PointStyleSettings.getInstance().setTriangleFile(ProjectManager2.getInstance().getProjectPath() + "/Triangle.dat");
        assertTrue(PointStyleSettings.getInstance().save());

        HomeTaps.openProject(home, "StyleB");
        assertEquals(0, PointStyleSettings.getInstance().getPointStyleIndex());
        assertEquals("", PointStyleSettings.getInstance().getTriangleFile());
    }
}
