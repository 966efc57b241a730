/*
 * Rover antenna: the survey screens' function menu opens it (MenuActionDispatcher.handleFunction,
 * FUNCTION_TYPE_ANTENNA_SETTING, request 1557). It shows the rover antenna's measured height (in the
 * project's unit) and how it was measured (vertical, slant, along the pole); OK keeps both through
 * AntennaSettingManager and returns 100, and the opener reads the antenna anew (CameraSurveyActivity).
 */
package com.melvilor.setting;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.software.settings.AntennaSettingManager;

import cad.export.device.gnss.AntennaHeight;
import core.gnss.device.model.MeasureType;

public class SettingRoverAntennaActivity extends CommonBaseActivity {

    /** The measure types' buttons, in MeasureType order. */
    private static final int[] MEASURE_BUTTONS = {R.id.radio_button_vertical, R.id.radio_button_slant, R.id.radio_button_pole};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_rover_antenna);
        AntennaHeight antenna = AntennaSettingManager.getInstance().getAntennaParam();
        setLengthValue(R.id.editText_AntennaHeight, antenna.getMeasuredHeight());
        setViewChecked(MEASURE_BUTTONS[antenna.getMeasureType().ordinal()], true);
        setViewClickListener(R.id.button_OK, v -> {
            for (MeasureType type : MeasureType.values()) {
                if (isViewChecked(MEASURE_BUTTONS[type.ordinal()])) {
                    antenna.setMeasureType(type);
                }
            }
            antenna.setHeight(getLengthValue(R.id.editText_AntennaHeight));
            AntennaSettingManager.getInstance().save();
            setResult(100);
            finish();
        });
    }
}
