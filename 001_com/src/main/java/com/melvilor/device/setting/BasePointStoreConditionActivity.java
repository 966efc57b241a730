/*
 * Base point store condition: when a base started from a surveyed point may take its averaged
 * position, opened by the Singular work-mode screen (WorkModeSettingActivity_Singular) with the
 * extra RecordStoreCondition (BaseStoreCondition's text). The user edits the least solution, the
 * PDOP, HRMS and VRMS limits, the delay and the number of epochs averaged; OK hands the condition
 * back with result 998 under the same extra.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.software.settings.BaseStoreCondition;

public class BasePointStoreConditionActivity extends CommonBaseActivity {
    private final BaseStoreCondition storeCondition = new BaseStoreCondition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_point_store_condition);
        storeCondition.fromString(getIntent().getStringExtra("RecordStoreCondition"));
        // the solutions the Singular screen's summary names
        CustomTextViewLayoutSelect fixType = findViewById(R.id.layoutSelect_FixType);
        fixType.addItem(getString(R.string.string_solution_single), FixType.FIX_TYPE_GPS.ordinal());
        fixType.addItem(getString(R.string.string_solution_dgnss), FixType.FIX_TYPE_DGPS.ordinal());
        fixType.addItem(getString(R.string.string_solution_float), FixType.FIX_TYPE_FRTK.ordinal());
        fixType.addItem(getString(R.string.string_solution_fixed), FixType.FIX_TYPE_FIXED.ordinal());
        fixType.setSelectedId(storeCondition.fixType.ordinal());
        setViewDoubleValue(R.id.editText_PdopLimit, storeCondition.pdopLimit, 1);
        setViewDoubleValue(R.id.editText_HrmsLimit, storeCondition.hrmsLimit, 3);
        setViewDoubleValue(R.id.editText_VrmsLimit, storeCondition.vrmsLimit, 3);
        setViewText(R.id.editText_DelayLimit, String.valueOf(storeCondition.delayLimit));
        setViewText(R.id.editText_AverageCount, String.valueOf(storeCondition.averageCount));
        setViewClickListener(R.id.button_OK, v -> {
            storeCondition.fixType = FixType.values()[fixType.getSelectedId()];
            storeCondition.pdopLimit = getViewDoubleValue(R.id.editText_PdopLimit);
            storeCondition.hrmsLimit = getViewDoubleValue(R.id.editText_HrmsLimit);
            storeCondition.vrmsLimit = getViewDoubleValue(R.id.editText_VrmsLimit);
            storeCondition.delayLimit = getViewIntValue(R.id.editText_DelayLimit);
            storeCondition.averageCount = getViewIntValue(R.id.editText_AverageCount);
            setResult(998, new Intent().putExtra("RecordStoreCondition", storeCondition.toString()));
            finish();
        });
    }
}
