/*
 * Opens SettingSoftwareActivity on its system page by passing "FragmentType" 2, changes selections
 * and presses OK. It then checks the result by reloading rather than by reading the widgets.
 * SystemConfig is forgotten so that its next getInstance re-reads the saved file, and the project
 * is reopened so that the length unit comes from the project. tearDown deletes both saved files,
 * resets the unit to metres and forgets SystemConfig, so the next test starts from defaults. Each
 * test opens its own project name.
 */
package com.melvilor.software.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.LanguageType;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The system page in the software settings screen: OK saves a new unit and language. */
@RunWith(RobolectricTestRunner.class)
public class SettingSystemFragmentV2Test {

    @After
    public void tearDown() throws Exception {
        // Deleting the saved files keeps a language or unit chosen here from reaching later tests.
        new File(ProjectManager2.getInstance().getConfigPath(), "ConfigSystem.ini").delete();
        new File(ProjectManager2.getInstance().getProjectPath(), "Project.ini").delete();
        ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        forget(SystemConfig.class);
    }

    /**
     * Nulls the class's static "instance" field by reflection, so the next getInstance has to load
     * afresh.
     */
    private static void forget(Class<?> settings) throws Exception {
        java.lang.reflect.Field field = settings.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void systemPageSavesUnitAndLanguage() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("System1"));
        // Recorded before any change so the later checks can compare against it.
        int distanceDecimal = SystemConfig.getInstance().getDistanceDecimal();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSoftwareActivity.class)
                .putExtra("FragmentType", 2);
        SettingSoftwareActivity activity = Robolectric.buildActivity(SettingSoftwareActivity.class, intent).setup().get();

        CustomTextViewLayoutSelect unit = activity.findViewById(R.id.layoutSelect_Length_Unit);
        unit.setSelectedId(UnitType.UNIT_TYPE_KILOMETER.getUnitCode());
        // The digits shown follow the unit's precision.
        CustomTextViewLayoutSelectEdit digits = activity.findViewById(R.id.layoutSelectEdit_Distance_Decimal);
        // With kilometres selected, the field shows the stored decimal count plus three, for
        // example 3 shown as 6.
        assertEquals(String.valueOf(distanceDecimal + 3), digits.getText());
        CustomTextViewLayoutSelect language = activity.findViewById(R.id.layoutSelect_Language_Type);
        language.setSelectedId(LanguageType.LANGUAGE_TYPE_ENGLISH.getLanguageCode());

        activity.findViewById(R.id.button_OK).performClick();
        assertTrue(activity.isFinishing());

        forget(SystemConfig.class);
        assertEquals(LanguageType.LANGUAGE_TYPE_ENGLISH, SystemConfig.getInstance().getLanguage());
        // The stored count is unchanged after saving, so the +3 only affects the display for
        // kilometres.
        assertEquals(distanceDecimal, SystemConfig.getInstance().getDistanceDecimal());
        // Setting metres first means a kilometre read after reopening can only come from the saved
        // project.
        ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        assertTrue(ProjectManager2.getInstance().open("System1"));
        assertEquals(UnitType.UNIT_TYPE_KILOMETER, ProjectManager2.getInstance().getLengthUnit());
    }

    /** OK with a language picked on the system page; the page's settings screen is closed. */
    private static void pickLanguage(LanguageType language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSoftwareActivity.class)
                .putExtra("FragmentType", 2);
        SettingSoftwareActivity activity = Robolectric.buildActivity(SettingSoftwareActivity.class, intent).setup().get();
        CustomTextViewLayoutSelect select = activity.findViewById(R.id.layoutSelect_Language_Type);
        select.setSelectedId(language.getLanguageCode());
        activity.findViewById(R.id.button_OK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kurdishSoraniSwitchesTheAppToTheSoraniLocale() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("System2"));
        pickLanguage(LanguageType.LANGUAGE_TYPE_KURDISH);
        // Central Kurdish is "ckb" (values-ckb); "kr" would be Kanuri
        assertEquals("ckb", AppUtils.getLocale().getLanguage());
    }

    @Test
    public void bosnianIsKeptApartFromBrazilianPortuguese() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("System3"));
        pickLanguage(LanguageType.LANGUAGE_TYPE_BOSNIAN);
        // The locale follows the picked language straight after OK.
        assertEquals("bs", AppUtils.getLocale().getLanguage());

        forget(SystemConfig.class);
        // After a reload the saved language is still Bosnian.
        assertEquals(LanguageType.LANGUAGE_TYPE_BOSNIAN, SystemConfig.getInstance().getLanguage());
    }
}
