package com.melvilor.survey.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.example.surveyor.R;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.setting.SurveySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import standin.gnss.GnssReceiverStandIn;

/** The function menu of the survey screen: a tapped tool runs its branch in the dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class FunctionMenuTest {

    private static View button(MainPointSurveyActivity screen, FunctionType type) {
        return screen.findViewById(R.id.tool_menu_left).findViewWithTag(type.getCode());
    }

    private static MainPointSurveyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPointSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getCode());
        return Robolectric.buildActivity(MainPointSurveyActivity.class, intent).setup().get();
    }

    @Test
    public void toolMenuRunsTheDispatcher() {
        MainPointSurveyActivity screen = open();
        DrawPanelView panel = screen.findViewById(R.id.drawPanelView);

        // a map tool: the panel measures distances and the button shows it running; a second tap ends it
        button(screen, FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE).performClick();
        assertEquals(ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE, panel.getScreenClickMode());
        assertTrue(button(screen, FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE).isSelected());
        button(screen, FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE).performClick();
        assertEquals(ClickMode.MODE_CLICK_NULL, panel.getScreenClickMode());

        // a setting: the grid lines shown on the map are switched off
        SystemConfig.getInstance().setGridLineEnabled(true);
        button(screen, FunctionType.FUNCTION_TYPE_GRID_LINE).performClick();
        assertFalse(SystemConfig.getInstance().isGridLineEnabled());

        // a screen: the survey settings open
        button(screen, FunctionType.FUNCTION_TYPE_SURVEY_SETTING).performClick();
        assertEquals(SurveySettingActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a dialog: switching photo notes on asks whether a photo finishes by itself; OK keeps the answer
        ProjectSettings.getInstance().setRecordPhoto(false);
        ProjectSettings.getInstance().setAutoFinishPhoto(false);
        screen.onItemClick(null, FunctionType.FUNCTION_TYPE_RECORD_PHOTO.getCode());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox_Affirm)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ProjectSettings.getInstance().isRecordPhoto());
        assertTrue(ProjectSettings.getInstance().isAutoFinishPhoto());
    }

    @Test
    public void aDeviceFunctionSendsItsCommandToTheReceiver() throws Exception {
        MainPointSurveyActivity screen = open();
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY)) {
            DeviceManager.select(DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, DeviceType2.TYPE_GOOD_SURVEY);
            assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
            // the laser key switches the receiver's laser on, then asks for a first distance
            screen.onItemClick(null, FunctionType.FUNCTION_TYPE_DEBUG_GGA.getCode());
            assertTrue(DeviceSetting.laserOn);
            String laserOn = CommandFormatter.formatCommand("laser,1");
            long end = System.currentTimeMillis() + 10000;
            while (receiver.getReceived().size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList(laserOn, laserOn), receiver.getReceived());
        } finally {
            DeviceSetting.laserOn = false;
            CommandSender.getInstance().disconnect();
            DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
        }
    }
}
