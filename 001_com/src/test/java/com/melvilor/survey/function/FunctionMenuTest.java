package com.melvilor.survey.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsAlphaParser;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.ReceiverFixes;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.record.BaseRecord;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.setting.SurveySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import geo.core.device.tps.model.SurveyMode;
import standin.gnss.GnssReceiverStandIn;
import standin.tps.TotalStationStandIn;
import de.greenrobot.event.EventBus;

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
            until(() -> receiver.getReceived().size() >= 2);
            assertEquals(Arrays.asList(laserOn, laserOn), receiver.getReceived());
        } finally {
            DeviceSetting.laserOn = false;
            CommandSender.getInstance().disconnect();
            DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
        }
    }

    @Test
    public void aShotRecordedOnARepeatedNameAsksReplaceMergeOrRename() throws Exception {
        // a main-thread delivery an earlier test left queued would hold the bus's poster: start on a fresh bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        assertTrue(ProjectManager2.getInstance().open("Record"));
        PointRecord stored = new PointRecord(PointType.POINT_TYPE_TPS_SURVEY);
        stored.name = "P1";
        PointDataManager2.getInstance().addPoint(stored);
        SystemConfig.getInstance().setDeviceType(DeviceType.TYPE_TPS);
        ActivityController<MainPointSurveyActivity> controller = null;
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA)) {
            station.aim(0.0, 90.0, 25.0);
            new TpsAlphaParser();
            TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_ALPHA);
            assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", station.getPort()));
            TpsSurveyController.getInstance().startSurvey(); // the instrument's angles are read from now on
            assertTrue(until(() -> LaserManager.getInstance().isOnline()));
            controller = Robolectric.buildActivity(MainPointSurveyActivity.class, new Intent()).setup();
            MainPointSurveyActivity screen = controller.get();
            ((TextView) screen.findViewById(R.id.editText_Name)).setText("P1");

            // the record key: the instrument shoots, and the name already stored asks what to do
            Thread.sleep(500); // the key takes one tap in 500 ms, and an earlier test's tap may be that recent
            button(screen, FunctionType.FUNCTION_TYPE_POINT_SURVEY).performClick();
            assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkBox_Replace).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkBox_Merge).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayout_Rename).getVisibility());
            ((CheckBox) dialog.findViewById(R.id.checkBox_Rename)).setChecked(true);
            ((TextView) dialog.findViewById(R.id.editText_Name)).setText("P2");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // the shot is kept under the new name, 25 m from the station; P1 stays
            ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "P2");
            assertEquals(1, ids.size());
            tagNEhCoord shot = PointDataManager2.getInstance().getPointRecord(ids.get(0)).getNEhCoord();
            assertEquals(25.0, Math.sqrt(shot.getNorth() * shot.getNorth() + shot.getEast() * shot.getEast() + shot.getHeight() * shot.getHeight()), 1e-3);
            assertEquals(1, PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "P1").size());
        } finally {
            SystemConfig.getInstance().setDeviceType(DeviceType.TYPE_GNSS);
            TpsSurveyController.getInstance().setSurveyMode(SurveyMode.MODE_SURVEY_NULL);
            TpsCommandSender.getInstance().stop();
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    @Test
    public void aFixedPositionRecordedInGnssModeIsStoredUnderTheScreensName() throws Exception {
        // the fixes reach the screen through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        assertTrue(ProjectManager2.getInstance().open("GnssRecord"));
        ActivityController<MainPointSurveyActivity> controller = null;
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
            controller = Robolectric.buildActivity(MainPointSurveyActivity.class, new Intent()).setup();
            MainPointSurveyActivity screen = controller.get();
            ((TextView) screen.findViewById(R.id.editText_Name)).setText("G1");

            // the record key starts the session; the receiver's next fixed position is the point
            button(screen, FunctionType.FUNCTION_TYPE_POINT_SURVEY).performClick();
            assertEquals(RecordState.RECORD_STATE_RECORDING, BaseRecord.getInstance().getState());
            ReceiverFixes.reportUntil(receiver, 31.5, 121.25, 12.5,
                    () -> !PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "G1").isEmpty());
            ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "G1");
            assertEquals(1, ids.size());
            PointRecord point = PointDataManager2.getInstance().getPointRecord(ids.get(0));
            assertEquals(PointType.POINT_TYPE_SURVEY_SMOOTH, point.getPointType());
            assertEquals(31.5, point.getBLHCoord().getLatitude(), 1e-9);
            assertEquals(121.25, point.getBLHCoord().getLongitude(), 1e-9);
            assertEquals(FixType.FIX_TYPE_FIXED, point.gnssData.getSolutionType());
            assertEquals(RecordState.RECORD_STATE_NULL, BaseRecord.getInstance().getState());
        } finally {
            BaseRecord.getInstance().stopRecording();
            BaseRecord.getInstance().setRecordCallback(null);
            CommandSender.getInstance().disconnect();
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /** Lets the devices' threads and the main looper run until the condition holds (30 s at most). */
    private static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }
}
