/*
 * Dialog-styled screen where the user picks a search range in degrees. Depending on the connected
 * instrument's command type, it also offers an indoor/outdoor mode or a lock flag. The caller
 * registers an OnAimConfirmListener through the static setter before starting the screen. OK
 * validates the range, works out whether the mode changed, and reports all three values to that
 * listener; Cancel only closes. finish always clears the static listener, so each launch needs a
 * fresh registration and a closed screen keeps no reference to its caller.
 */
package com.melvilor.device.tps.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.device.command.ConnectType;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsPdaCommand;
import com.melvilor.software.settings.SystemConfig;

public class TpsAimSettingActivity extends CommonBaseActivity {

    public interface OnAimConfirmListener {
        /**
         * nOutdoorMode is -1 when the mode was not offered or is unchanged, 1 for outdoor and 0
         * for indoor. dSearchRange is in degrees and is at least 0.0001.
         */
        void onAimSet(int nOutdoorMode, double dSearchRange, boolean bLock);
    }

    private static OnAimConfirmListener aimListener = null;

    public static void setAimListener(OnAimConfirmListener aimListener) {
        TpsAimSettingActivity.aimListener = aimListener;
    }

    @Override
    public void finish() {
        aimListener = null;

        super.finish();
    }

    @Override
    public boolean isDialogStyle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tps_aim_setting);

        initViews();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored on API 26 only. On that release the platform throws
        // when a translucent activity asks for a fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    private void initViews() {
        CustomCheckButton checkButton = (CustomCheckButton) findViewById(R.id.checkButton_Lock);
        // The indoor/outdoor options appear only for the FOIF pad auto type. Outdoor is
        // preselected when the current PDA command's target type is 1; otherwise the layout's
        // default choice stays.
        if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO) {
            // 展开室内外选项
            findViewById(R.id.linearLayout_Door).setVisibility(View.VISIBLE);

            if (LaserManager.getInstance() instanceof TpsPdaCommand
                    && ((TpsPdaCommand) LaserManager.getInstance()).getTargetType() == 1) {
                RadioButton radioOutdoorMode = (RadioButton) findViewById(R.id.radio_button_outdoor);
                radioOutdoorMode.setChecked(true);
            }
        }
        else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM) {
            // The lock option is shown only for the custom command type. It starts checked when
            // the connection is REMOTE_SHARED.
            checkButton.setVisibility(View.VISIBLE);

            boolean bShared = TpsCommandSender.getInstance().getConnectType() == ConnectType.REMOTE_SHARED;
            checkButton.setChecked(bShared);
        }

        CustomTextViewLayoutSelectEdit editViewSearchRange = (CustomTextViewLayoutSelectEdit) findViewById(R.id.editText_SearchRange);
        // Preset choices are in degrees. The field starts from the range stored in SystemConfig.
        editViewSearchRange.setItems(
                new String[] {"1", "2", "3", "5", "8", "10", "15"});
        editViewSearchRange.setUnit("\u00b0");
        editViewSearchRange.setText(StringUtils.formatDouble(SystemConfig.getInstance().getTpsSearchRange(), true));

        setViewClickListener(R.id.button_OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        setViewClickListener(R.id.button_Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    private void onCancel() {
        finish();
    }

    private void onConfirm() {
        CustomTextViewLayoutSelectEdit editViewSearchRange = (CustomTextViewLayoutSelectEdit) findViewById(R.id.editText_SearchRange);

        double dSearchRange = editViewSearchRange.getDoubleValue();
        // Rejects zero, negative and near-zero values before anything is changed or reported.
        if (dSearchRange < 0.0001) {
            showToast(R.string.string_prompt_input_can_not_none);
            return;
        }

        // -1 means the indoor/outdoor mode is left unchanged
        int nOutdoorMode = -1;
        // The mode is considered only when its options are visible, and initViews shows them for
        // the FOIF pad auto type alone.
        if (View.VISIBLE == findViewById(R.id.linearLayout_Door).getVisibility()) {
            int nChecked = ((RadioButton) findViewById(R.id.radio_button_outdoor)).isChecked() ? 1 : 0;

            // For a PDA command, the mode is reported only if it differs from the command's target
            // type, and the command is updated at the same time. Example: target type 1 with
            // outdoor still checked leaves -1. For any other command, the checked value is always
            // reported.
            if (LaserManager.getInstance() instanceof TpsPdaCommand) {
                if (((TpsPdaCommand) LaserManager.getInstance()).getTargetType() != nChecked) {
                    ((TpsPdaCommand) LaserManager.getInstance())
                            .setTargetType(nChecked);
                    nOutdoorMode = nChecked;
                }
            }
            else {
                nOutdoorMode = nChecked;
            }
        }

        if (null != aimListener) {
            // The lock state is read from the check button even when initViews left it hidden.
            aimListener.onAimSet(nOutdoorMode, dSearchRange, isViewChecked(R.id.checkButton_Lock));
        }

        // finish runs after the callback because it clears aimListener.
        finish();
    }
}
