/*
 * Imports a three-point CSV through the import screen, opened in two ways. From the home menu, the
 * screen reads the file into the open project and finishes. When the point library opens it for a
 * result, it returns the format code, and the library then saves the points and shows them in its
 * grid. If a name already exists in the project, the home-menu import shows the name-repeat prompt
 * and adds none of the file's points.
 */
package com.melvilor.project.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A point file imported from the home menu and from the point library: the format chosen, the file picked, OK. */
@RunWith(RobolectricTestRunner.class)
public class DataFormatImportTest {

    /**
     * Three CRLF-terminated lines of name, north, east, height and code, the layout the NEH list
     * reads; I1's east is 20.25 and I3's height is 5.
     */
    private static final String CSV = "I1,10.5,20.25,3,TREE\r\nI2,11,21,4,WALL\r\nI3,12,22,5,POLE\r\n";

    /** The NEH list chosen, the file picked in the project's files, as the user does on the import screen. */
    private static void chooseFile(DataFormatImportActivityV2 screen, String content) throws Exception {
        // The file is written into the project's files directory, where the picker is then asked
        // for it by name.
        Files.write(new File(ProjectManager2.getInstance().getFilesPath(), "three.csv").toPath(), content.getBytes(StandardCharsets.UTF_8));
        ((CustomTextViewLayoutSelect) screen.findViewById(R.id.layoutSelect_FileFormat)).setSelectedId(FormatType.FormatType_SURVEY_NEH.getCode());
        screen.findViewById(R.id.button_Select).performClick();
        // Select starts FileSelectActivity for a result. The picker is built from that intent,
        // given the name and confirmed, and its result is then delivered back to the import screen
        // by hand.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.editText_FileName)).setText("three.csv");
        picker.findViewById(R.id.button_OK).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static PointRecord point(String name) {
        // Looks up a point by exact name and takes the first matching id; a name with no match
        // makes get(0) throw.
        return PointDataManager2.getInstance().getPointRecord(PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name).get(0));
    }

    @Test
    public void theHomeMenuImportsTheFileItself() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "ImportHome");
        DataFormatImportActivityV2 screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_IMPORT, DataFormatImportActivityV2.class);
        chooseFile(screen, CSV);
        screen.findViewById(R.id.button_OK).performClick();

        // Opened from home, the screen closes itself after OK.
        assertTrue(screen.isFinishing());
        // The project started empty, so three ids mean each CSV line became one point.
        assertEquals(3, PointDataManager2.getInstance().getPointIds().size());
        assertEquals("WALL", point("I2").code);
        assertEquals(20.25, point("I1").getNEhCoord().getEast(), 1e-9);
        assertEquals(5, point("I3").getNEhCoord().getHeight(), 1e-9);
    }

    @Test
    public void thePointLibraryGetsTheFormatAndFileAndSavesThePoints() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "ImportLibrary");
        PointLibraryActivityV2 library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY, PointLibraryActivityV2.class);
        library.findViewById(R.id.button_Import).performClick();
        Intent importIntent = shadowOf(library).getNextStartedActivityForResult().intent;
        DataFormatImportActivityV2 screen = Robolectric.buildActivity(DataFormatImportActivityV2.class, importIntent).setup().get();
        // The screen is told the library started it, which is the situation the result code and
        // extra below are checked in.
        shadowOf(screen).setCallingActivity(library.getComponentName());
        chooseFile(screen, CSV);
        screen.findViewById(R.id.button_OK).performClick();

        // OK ends with result code 998 and the chosen format's code in the FormatKeyId extra.
        assertEquals(998, shadowOf(screen).getResultCode());
        assertEquals(FormatType.FormatType_SURVEY_NEH.getCode(), shadowOf(screen).getResultIntent().getIntExtra("FormatKeyId", -1));
        // That result is passed to the library, which saves the points and fills its grid.
        shadowOf(library).receiveResult(importIntent, 998, shadowOf(screen).getResultIntent());
        GridView grid = library.findViewById(R.id.gridView);
        // The grid fills later, so the loop idles the main looper in 10 ms steps, up to 500
        // rounds, until it holds three items.
        for (int i = 0; i < 500 && grid.getAdapter().getCount() != 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("POLE", point("I3").code);
    }

    @Test
    public void aNameTheProjectHoldsStopsTheHomeMenuImport() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "ImportClash");
        // I2 is stored first, so one CSV name clashes with an existing point.
        PointRecord held = new PointRecord(PointType.POINT_TYPE_INPUT);
        held.name = "I2";
        PointDataManager2.getInstance().addPoint(held);
        DataFormatImportActivityV2 screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_IMPORT, DataFormatImportActivityV2.class);
        chooseFile(screen, CSV);
        screen.findViewById(R.id.button_OK).performClick();

        assertEquals(screen.getString(R.string.string_prompt_name_repeat), ShadowToast.getTextOfLatestToast());
        // Only the pre-existing point remains; I1 and I3 were not added either, so the clash
        // blocks the whole file.
        assertEquals(1, PointDataManager2.getInstance().getPointIds().size());
    }
}
