/*
 * Drives the point-attribute editor from the survey screen's settings page the way a user does.
 * The test adds two attributes one after the other, renames one, saves, and checks what the
 * project settings hold. Then it checks that a new project shows none of them. The settings page
 * starts the editor for a result; edit takes that intent, builds the editor from it, fills it in,
 * and hands its result back by hand. Project settings are a singleton that is backed by a file in
 * the project folder, so tearDown deletes the file and clears the singleton.
 */
package com.melvilor.gis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.example.surveyor.R;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.setting.SurveySettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.gis.data.layertable.AttributeItem;
import app.gis.layertable.library.DoubleAttribute;
import app.gis.layertable.library.TextAttribute;

/** Point attributes added and edited from the survey screen's settings. */
@RunWith(RobolectricTestRunner.class)
public class DicAttributeEditTest {

    @After
    public void tearDown() throws Exception {
        // The file is deleted first, so that the getInstance made after the field is cleared
        // starts from defaults and not from this test's saved values.
        new File(ProjectManager2.getInstance().getProjectPath(), "ProjectSettings.ini").delete();
        Field field = ProjectSettings.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The editor the settings page opened, filled and closed with the button; its result handed back. */
    private static void edit(SurveySettingActivity settings, int style, String name, int button) {
        // Takes the intent the settings page started for a result, so the editor is built with
        // exactly what the page asked for.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        DicAttributeEditActivity editor = Robolectric.buildActivity(DicAttributeEditActivity.class, request).setup().get();
        // A style of -1 leaves the spinner alone, so when renaming the attribute keeps its current
        // type.
        if (style >= 0) {
            ((Spinner) editor.findViewById(R.id.spinner_Type)).setSelection(style);
        }
        ((EditText) editor.findViewById(R.id.editText_Name)).setText(name);
        editor.findViewById(button).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not send results back between activities by itself, so the editor's
        // code and intent are passed to the page here.
        shadowOf(settings).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void attributesAreAddedInARowAndOneRenamedAndANewProjectHasNone() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "AttrEdit");
        // The ini file and the singleton may hold values from an earlier run, so both are cleared
        // before the page reads them.
        new File(ProjectManager2.getInstance().getProjectPath(), "ProjectSettings.ini").delete();
        tearDown();
        SurveySettingActivity settings = settings(home);
        settings.findViewById(R.id.button_Add).performClick();
        // In this test spinner index 2 gives a DoubleAttribute and index 0 a TextAttribute, as the
        // checks further down show.
        edit(settings, 2, "Depth", R.id.button_Next); // Next opens the editor again
        edit(settings, 0, "Owner", R.id.button_OK);
        GridView grid = settings.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking the first cell opens the editor for that attribute, and the edit call below
        // picks up its intent.
        grid.getAdapter().getView(0, null, grid).performClick();
        edit(settings, -1, "Depth2", R.id.button_OK);
        // The attributes reach ProjectSettings only after the settings page's OK, so the checks
        // below must come after this click.
        settings.findViewById(R.id.button_OK).performClick();

        ArrayList<AttributeItem> saved = ProjectSettings.getInstance().getPointAttributes();
        assertEquals(2, saved.size());
        assertTrue(saved.get(0) instanceof DoubleAttribute);
        // The type is still DoubleAttribute after the rename, because the -1 style left the
        // spinner alone.
        assertEquals("Depth2", saved.get(0).getName());
        assertTrue(saved.get(1) instanceof TextAttribute);
        assertEquals("Owner", saved.get(1).getName());

        // a new project starts from the defaults: none of AttrEdit's attributes
        HomeTaps.openProject(home, "AttrEditNew");
        assertEquals(0, ((GridView) settings(home).findViewById(R.id.gridView)).getAdapter().getCount());
    }

    /** Home, the survey screen, its settings key: the settings screen. */
    private static SurveySettingActivity settings(MainActivity home) throws Exception {
        // Reaches the survey screen through the home menu, as a user does, and not by building it
        // directly.
        MainPointSurveyActivity survey = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY, MainPointSurveyActivity.class);
        // The settings key is found in the left tool menu by its function code, which is used as
        // the view's tag.
        survey.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_SURVEY_SETTING.getCode()).performClick();
        return Robolectric.buildActivity(SurveySettingActivity.class, shadowOf(survey).getNextStartedActivity()).setup().get();
    }
}
