/*
 * Edits the total station display options (angle decimal, horizontal and vertical display angle
 * modes, vertical correction) and the project's scale factor. initViews loads the current values
 * from SystemConfig and ProjectManager2, both on creation and after a configuration change
 * re-inflates the layout. OK calls saveSettings, which validates the scale factor before writing
 * anything, then stores every option and closes the screen.
 */
package com.melvilor.device.tps.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;

import geo.core.device.tps.model.HorizontalAngleMode;
import geo.core.device.tps.model.VerticalAngleMode;

public class TpsDisplaySettingActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tps_display_setting);

        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The locale is applied before the layout is re-inflated, and initViews then reloads the
        // stored values into the new views.
        SystemConfig.getInstance().getLanguage().applyLocale(this);
        setContentView(R.layout.activity_tps_display_setting);
        
        initViews();
    }
    
    private void initViews() {
        CustomInputView inputView = findViewById(R.id.inputViewCustom);
        if (null != inputView && SystemConfig.getInstance().isAvailable()) {
            bindInputView(R.id.editText_ScaleFactor, inputView);
        }

        setViewClickListener(R.id.button_OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();

            }
        });

        CustomTextViewLayoutSelect layoutSelect = findViewById(R.id.layoutSelect_Angle_Decimal);
        // Clearing first leaves only the options added here in the selector.
        layoutSelect.clearItems();
        // The labels depend on the language, but the ids 0 and 1 do not, so the stored setting
        // means the same in both.
        if (AppUtils.isChineseLanguage()) {
            layoutSelect.addItem("秒", 0);
            layoutSelect.addItem("0.1秒", 1);
        } else {
            layoutSelect.addItem("S", 0);
            layoutSelect.addItem("0.1S", 1);
        }
        layoutSelect.setSelectedId(SystemConfig.getInstance().getTpsAngleDecimal());

        // Horizontal Angle Settings
        layoutSelect = findViewById(R.id.layoutSelect_HorizontalAngleMode);
        layoutSelect.clearItems();
        layoutSelect.addItem(HorizontalAngleMode.TYPE_RIGHT.getName(), HorizontalAngleMode.TYPE_RIGHT.getValue());
        layoutSelect.addItem(HorizontalAngleMode.TYPE_LEFT.getName(), HorizontalAngleMode.TYPE_LEFT.getValue());

        layoutSelect.setSelectedId(SystemConfig.getInstance().getHorizontalDisplayAngleMode().getValue());

        // Vertical Angle Settings
        layoutSelect = findViewById(R.id.layoutSelect_VerticalAngleMode);
        layoutSelect.clearItems();
        layoutSelect.addItem(VerticalAngleMode.TYPE_VERTICAL.getName(), VerticalAngleMode.TYPE_VERTICAL.getValue());
        layoutSelect.addItem(VerticalAngleMode.TYPE_HORIZONTAL.getName(), VerticalAngleMode.TYPE_HORIZONTAL.getValue());
        layoutSelect.addItem(VerticalAngleMode.TYPE_VERTICAL_LR.getName(), VerticalAngleMode.TYPE_VERTICAL_LR.getValue());
        layoutSelect.addItem(VerticalAngleMode.TYPE_HORIZONTAL_LR.getName(), VerticalAngleMode.TYPE_HORIZONTAL_LR.getValue());
        layoutSelect.setSelectedId(SystemConfig.getInstance().getVerticalDisplayAngleMode().getValue());

        // The project scale factor is shown with 8 decimals, matching the precision of the change
        // check in saveSettings.
        setViewDoubleValue(R.id.editText_ScaleFactor, ProjectManager2.getInstance().getScaleFactor(), 8);

        // The check state is loaded even when the row stays hidden. saveSettings stores it either
        // way.
        setViewChecked(R.id.editText_VerticalCorrection, SystemConfig.getInstance().isVerticalCorrection());
        
        if (AppUtils.getAppProduct().isVerticalCorrectionSupported()) {
            setViewVisibility(R.id.editText_VerticalCorrection, View.VISIBLE);
        }
    }

    private void saveSettings() {
        double dScaleFactor = getViewDoubleValue(R.id.editText_ScaleFactor);
        // The range is 0.8 to 1.25, ends included. For example, 1.3 shows a toast and returns
        // before any setting is stored, and the screen stays open.
        if (dScaleFactor < 0.8 || dScaleFactor > 1.25) {
            showToast(R.string.string_prompt_input_value_error);

            return;
        }

        CustomTextViewLayoutSelect layoutSelect = findViewById(R.id.layoutSelect_Angle_Decimal);
        SystemConfig.getInstance().setTpsAngleDecimal(layoutSelect.getSelectedId());
        SystemConfig.getInstance().setVerticalCorrection(isViewChecked(R.id.editText_VerticalCorrection));

        // Horizontal Angle Settings
        layoutSelect = findViewById(R.id.layoutSelect_HorizontalAngleMode);
        SystemConfig.getInstance().setHorizontalDisplayAngleMode(HorizontalAngleMode.fromValue(layoutSelect.getSelectedId()));

        // Vertical Angle Settings
        layoutSelect = findViewById(R.id.layoutSelect_VerticalAngleMode);
        SystemConfig.getInstance().setVerticalDisplayAngleMode(VerticalAngleMode.fromValue(layoutSelect.getSelectedId()));

        //是否需要保存缩放比值
        if (Math.abs(dScaleFactor - ProjectManager2.getInstance().getScaleFactor()) > 0.00000001) {
            ProjectManager2.getInstance().setScaleFactor(dScaleFactor);

            ProjectManager2.getInstance().save();
        }

        // The config is persisted once, after all the setters above, and only then is the screen
        // closed.
        SystemConfig.getInstance().saveConfig();

        finish();
    }

}
