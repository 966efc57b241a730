/*
 * Drives the point-survey screen's antenna function through to the rover antenna settings screen,
 * enters a vertical height of 1.65 and checks that the values persist. The test records the
 * current height and measure type first and writes them back in the finally block, because the
 * manager saves to a file that outlives the test. reload clears the singleton so that the checks
 * read what was saved rather than what is still in memory. The last check ties the saved antenna
 * to the phase height the location manager uses.
 */
package com.melvilor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.surveyor.R;
import com.melvilor.device.location.LocationManager;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.function.FunctionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import cad.export.device.gnss.AntennaHeight;
import core.gnss.device.model.MeasureType;

/** The rover antenna set from the survey screen's function menu. */
@RunWith(RobolectricTestRunner.class)
public class RoverAntennaTest {

    /** The manager as the program starts it: read from its file. */
    private static AntennaSettingManager reload() throws Exception {
        // Nulling the private static field by reflection forces getInstance to build a new manager
        // instead of returning the cached one.
        Field instance = AntennaSettingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AntennaSettingManager.getInstance();
    }

    @Test
    public void antennaHeightAndMeasureModeAreKept() throws Exception {
        // Taken before any tap so the finally block can restore exactly what was there.
        AntennaHeight before = AntennaSettingManager.getInstance().getAntennaParam();
        double height = before.getMeasuredHeight();
        MeasureType type = before.getMeasureType();
        try {
            MainActivity home = HomeTaps.startHome();
            HomeTaps.openProject(home, "Antenna");
            MainPointSurveyActivity survey = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY, MainPointSurveyActivity.class);
            // The antenna button is found by a tag equal to the function's code inside the left
            // tool menu.
            survey.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_ANTENNA_SETTING.getCode()).performClick();
            // Robolectric records the start-for-result instead of launching it, so the settings
            // screen is built by hand from the same intent below.
            ShadowActivity.IntentForResult opened = shadowOf(survey).getNextStartedActivityForResult();
            // The survey screen must open the settings screen for a result with this request code.
            assertEquals(1557, opened.requestCode);
            Intent request = opened.intent;
            SettingRoverAntennaActivity screen = Robolectric.buildActivity(SettingRoverAntennaActivity.class, request).setup().get();
            ((RadioButton) screen.findViewById(R.id.radio_button_vertical)).setChecked(true);
            ((EditText) screen.findViewById(R.id.editText_AntennaHeight)).setText("1.65");
            screen.findViewById(R.id.button_OK).performClick();
            // OK finishes the screen only after it has accepted the input.
            assertTrue(screen.isFinishing());

            // the phase centre the fixes are reduced by, and the settings read anew from their file
            AntennaSettingManager manager = reload();
            assertEquals(MeasureType.Vertical, manager.getAntennaParam().getMeasureType());
            assertEquals(1.65, manager.getMeasuredHeight(), 1e-9);
            // The phase height must equal the total height derived from the saved antenna, so
            // fixes are reduced by the new setting.
            assertEquals(manager.getAntennaParam().getTotalHeight(), LocationManager.getInstance().getPhaseHeight(), 1e-9);
        } finally {
            // This is the reloaded manager, so the restore is written to the file it reads from.
            AntennaHeight antenna = AntennaSettingManager.getInstance().getAntennaParam();
            antenna.setHeight(height);
            antenna.setMeasureType(type);
            AntennaSettingManager.getInstance().save();
        }
    }
}
