/*
 * Runs survey menu actions on the current activity: recording a point (with a stakeout tolerance
 * check before it), entering a railway auxiliary-road offset, and choosing which tilt-survey setup
 * screen to open. checkStakeoutLimit leads to recordPoint, either directly or after the user
 * confirms a point that lies outside the limit. recordPoint either hands recording to a GIM Mini
 * receiver or fills and commits the shared BaseRecord singleton. All dialogs and intents use
 * AppUtils.currentActivity, so an activity must be current when any method runs. Value callbacks
 * go out through an optional SurveyMenuListener.
 */
package com.melvilor.survey.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.ReceiverType;
import com.melvilor.device.command.SensorType;
import com.melvilor.device.laser.LaserIntersectCalculateLayout;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.setting.TiltSurveyInitializeActivity;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_ComNav;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_Fmi;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_HiTarget;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_Unicore;
import com.melvilor.device.setting.TiltSurveyMagneticActivity;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SoftwareSettings;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.railway.RailwayStakeoutManager;
import com.melvilor.survey.record.BaseRecord;

import app.tps.rentalix.GimMiniReceiver;
import app.tps.rentalix.NmeaReceiverBase;
import cad.export.model.EntityType;

/**
 * Holds no survey data itself; every action reads shared singletons (managers, settings, records)
 * at call time, so results follow whatever state those hold when the menu item fires.
 */
public class MenuActionDispatcher
{
    /**
     * Receiver of notifyValue callbacks; while it is null, notifyValue does nothing.
     */
    private SurveyMenuListener listener = null;

    //菜单是否可用
    private boolean 		   enabled  = true;

    private long lastActionTime = 0;

    /**
     * Shows a cancelable prompt with only an OK button; recordPoint uses it to explain why it
     * returned without recording.
     */
    protected void showMessage(String strMessage)
    {
        ConfirmDialog dialog = new ConfirmDialog(AppUtils.currentActivity, AppUtils.getString(R.string.string_prompt), strMessage, AppUtils.getString(R.string.button_ok), null);
        dialog.setCancelable(true);
        dialog.show();
    }

    //输入偏距
    public void showRailwayOffsetInput()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(AppUtils.currentActivity);
        // Inflated without a parent, so the layout is attached only through the dialog.
        View dlgview				  = layoutInflater.inflate(R.layout.layout_input_offset, null, false);

        final CustomEditTextLayout editText_Offset = (CustomEditTextLayout) dlgview.findViewById(R.id.editText_Offset);

        ConfirmDialog dialog = new ConfirmDialog(AppUtils.currentActivity,
                dlgview,
                AppUtils.getString(R.string.label_railway_auxiliary_road),
                AppUtils.getString(R.string.button_ok),
                AppUtils.getString(R.string.button_cancel));
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onConfirm(View v, DialogInterface dlg, int which)
            {
                // The value from getUnitDoubleValue is added to the auxiliary-road offsets, and
                // the int that addOffset returns is passed straight to setAuxiliaryRoad, so the
                // new offset becomes the active auxiliary road as soon as it is added.
                int nOffset = RailwayStakeoutManager.getInstance().getAuxiliaryRoads().addOffset(editText_Offset.getUnitDoubleValue());
                RailwayStakeoutManager.getInstance().setAuxiliaryRoad(nOffset);
            }

            @Override
            public void onCancel(View v, DialogInterface dlg, int which)
            {
            }
        });
        // Not cancelable, so the dialog closes only through OK or Cancel; Cancel adds nothing.
        dialog.setCancelable(false);
        dialog.show();
    }

    //打点前校验
    public void checkStakeoutLimit()
    {
        // Stays null outside point-stakeout mode, so every other work mode skips the tolerance
        // check and records at once.
        tagStakeResult tagResult = null;
        if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT)
        {
            tagResult = PointDataManager.getInstance().getStakeResult();
        }

        //超出放样限差
        if (null != tagResult && tagResult.getDistance() > SoftwareSettings.getInstance().getStakeoutLimit())
        {
            // The stake values are converted through the project distance unit only for display,
            // and each is followed by its unit symbol.
            UnitType unit = ProjectManager2.getInstance().getLengthUnit();

            LayoutInflater layoutInflater        = LayoutInflater.from(AppUtils.currentActivity);
            View           dlgview               = layoutInflater.inflate(R.layout.layout_stakeout_limit_prompt, null, false);

            TextView textView_Prompt = (TextView)dlgview.findViewById(R.id.textView_Prompt);
            textView_Prompt.setVisibility(View.VISIBLE);
            // Builds four CRLF-separated lines: distance, north difference, east difference and
            // height difference.
            textView_Prompt.setText(StringUtils.format("%s:%s\r\n%s:%s\r\n%s:%s\r\n%s:%s",
                    AppUtils.getString(R.string.string_distance), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDistance())) + unit.getSymbol(),
                    AppUtils.getString(R.string.string_display_bar_transect_diff_north), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDiffNorth())) + unit.getSymbol(),
                    AppUtils.getString(R.string.string_display_bar_transect_diff_east), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDiffEast())) + unit.getSymbol(),
                    AppUtils.getString(R.string.string_display_bar_height_diff), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getHeightDiff())) + unit.getSymbol()));

            ConfirmDialog dialog = new ConfirmDialog(AppUtils.currentActivity,
                    dlgview,
                    AppUtils.getString(R.string.string_prompt),
                    AppUtils.getString(R.string.button_continue),
                    AppUtils.getString(R.string.button_cancel));
            // Continue records the out-of-tolerance point anyway; Cancel records nothing.
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
            {
                @Override
                public void onConfirm(View v, DialogInterface dlg, int which)
                {
                    recordPoint();
                }

                @Override
                public void onCancel(View v, DialogInterface dlg, int which)
                {
                }
            });
            dialog.show();
        }
        else
        {
            recordPoint();
        }
    }

    //记录点
    public void recordPoint()
    {
        //GIM Mini设备由接收机执行打点
        if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GIM_MINI)
        {
            NmeaReceiverBase nmeaReceiverBase = CommandSender.getInstance().getReceiver();
            if (nmeaReceiverBase instanceof GimMiniReceiver)
            {
                GimMiniReceiver gimMiniReceiver = (GimMiniReceiver) nmeaReceiverBase;
                if (gimMiniReceiver.isReady())
                {
                    gimMiniReceiver.triggerRecord();
                }
            }
        }
        else
        {
            if (DeviceSetting.laserEnabled)
            {
                //当激光没有倾斜状态时,不接收激光数据
                if (0 >= (LocationManager.getInstance().getTiltState() & 0x02))
                {
                    showMessage(AppUtils.getString(R.string.string_ins_status_not_Ready));
                    return;
                }

                //过滤重复数据
                LaserIntersectCalculateLayout layout = (LaserIntersectCalculateLayout)AppUtils.currentActivity.findViewById(R.id.laserIntersectCalculateLayout);
                // Recording stops with the collected message only when the laser intersection
                // layout exists, is visible and is already full; a missing or hidden layout does
                // not block it.
                if (null != layout && layout.getVisibility() == View.VISIBLE && layout.isFull())
                {
                    showMessage(AppUtils.getString(R.string.string_collected));
                    return;
                }

                //GOOD_SURVEY设备激光交会, 发送指令
                if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY)
                {
                    // Only GOOD_SURVEY devices get this CRLF-terminated command, and the local
                    // record still follows right after it is sent.
                    CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.build("laser,3")));
                }
            }

            // The attached value is reset to zero with empty text, and the current point's code is
            // copied in before record() runs, so each record is saved with these fields rather
            // than with values left from the previous one.
            BaseRecord.getInstance().setAttachedValue(0.0, "");
            BaseRecord.getInstance().setPointCode(PointDataStore.getInstance().getCurrent().getCode());
            BaseRecord.getInstance().record();
        }
    }

    //对中杆设置
    public void openTiltSurveyInitialize()
    {
        Intent intent;

        // The checks run in order and the first match wins, so the 0x0400 tilt-state bit selects
        // the magnetic screen ahead of any protocol check; some branches ask SensorType for the
        // command type and others ask CommandManager.
        if (0 < (LocationManager.getInstance().getTiltState() & 0x0400))
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyMagneticActivity.class);
        }
        else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX || SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_Fmi.class);
        }
        else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_JMS)
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_ComNav.class);
        }
        else if (SensorType.getInstance().getCommandType().isHiTargetProtocol())
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_HiTarget.class);
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA
                || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR
                || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR_P2)
        {
            // For the ALPHA, SINGULAR and SINGULAR_P2 command sets the receiver type decides:
            // Unicore receivers get their own screen, and any other receiver falls back to the
            // generic one.
            ReceiverType device_Receiver = DeviceManager.getInstance().getReceiverType();
            if(device_Receiver == ReceiverType.TYPE_UNICORE)
            {
                intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_Unicore.class);
            }
            else
            {
                intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity.class);
            }
        }
        else
        {
            // Any unmatched protocol uses the generic initialization screen, so intent is always
            // assigned before startActivity.
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity.class);
        }
        AppUtils.startActivity(intent);
    }

    //回调接口
    public interface SurveyMenuListener
    {
        /**
         * Callbacks the hosting survey screen implements; in this class only onAngleSet is
         * invoked, through notifyValue.
         */
        void onAngleSet(double dAngle, String strResult);
        void onPanelReset();
        boolean isActive();
        void onDataReceived(EntityType entityType);
        void hideDialog(EntityType entityType);
        void onMenuEvent(MenuEventType eventType);
        FunctionType getFunctionType();
        void setFunctionType(FunctionType functionType);
        DrawPanelView getDrawPanel();
    }
    /**
     * Forwards a value and its text to onAngleSet; they are dropped when no listener is set.
     */
    public void notifyValue(double value, String text)
    {
        if(listener!= null)
        {
            listener.onAngleSet(value, text);
        }
    }
}
