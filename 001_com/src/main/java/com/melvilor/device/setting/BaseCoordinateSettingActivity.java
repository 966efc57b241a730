/*
 * Base coordinate: the position a base starts at, opened by the Singular work-mode screen
 * (WorkModeSettingActivity_Singular) and the base mode screen (BaseModeSettingActivity) with the
 * extras BaseStartUpType, StartUpLimit and StartCoordinate ("latitude,longitude,height", degrees
 * and metres). The user edits the three values; OK hands them back with result 998 in the same
 * form, with the start type as given.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.coordconvert.tagBLHCoord;

import core.gnss.device.data.BaseStartMode;

public class BaseCoordinateSettingActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_coordinate_setting);
        CsvParser coordinate = new CsvParser();
        coordinate.split(getIntent().getStringExtra("StartCoordinate"), ",");
        setViewDoubleValue(R.id.editText_Latitude, coordinate.getDouble(0), 9);
        setViewDoubleValue(R.id.editText_Longitude, coordinate.getDouble(1), 9);
        setViewDoubleValue(R.id.editText_Height, coordinate.getDouble(2), 4);
        setViewClickListener(R.id.button_OK, v -> {
            tagBLHCoord position = new tagBLHCoord(getViewDoubleValue(R.id.editText_Latitude),
                    getViewDoubleValue(R.id.editText_Longitude), getViewDoubleValue(R.id.editText_Height));
            setResult(998, new Intent().putExtra("BaseStartUpType", getIntent().getIntExtra("BaseStartUpType", BaseStartMode.SINGLE.getId()))
                    .putExtra("StartCoordinate", position.toString()));
            finish();
        });
    }
}
