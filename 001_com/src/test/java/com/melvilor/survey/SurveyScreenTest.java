package com.melvilor.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.location.LocationManager;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.project.format.DataFormatExportActivityV2;
import com.melvilor.project.format.FormatType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.record.BaseRecord;
import com.melvilor.survey.record.GnssObservation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** The survey screens the menus open take the work mode they are opened with; a GNSS point keeps the tilt it was taken with. */
@RunWith(RobolectricTestRunner.class)
public class SurveyScreenTest {
    private static void open(Class<? extends MainPointSurveyActivity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Taps the screen's point-survey key as a user's next tap: later than the key's duplicate-tap window. The
     * dispatcher drops a tap within 500 ms of the last one it took and keeps that time from test to test, and in a
     * warm JVM one test's tap follows the previous test's by less than that.
     */
    private static void tapPointSurvey(MainPointSurveyActivity screen) throws Exception {
        Field lastActionTime = MenuActionDispatcher.class.getDeclaredField("lastActionTime");
        lastActionTime.setAccessible(true);
        lastActionTime.setLong(MenuActionDispatcher.getInstance(), 0L);
        screen.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_POINT_SURVEY.getCode()).performClick();
    }

    @Test
    public void screenTakesItsWorkMode() {
        open(MainPointSurveyActivity.class, new Intent().putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode()));
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD, SurveyManager.getInstance().getWorkMode());

        // the map form, opened by the elevation-control editor to pick a point
        open(MainPointSurveyActivity_Map.class, new Intent().putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SELECT_POINT.getCode()));
        assertEquals(WorkMode.WORK_MODE_SELECT_POINT, SurveyManager.getInstance().getWorkMode());

        // without a mode the screen surveys points; an unknown code is no mode
        open(MainPointSurveyActivity.class, new Intent());
        assertEquals(WorkMode.WORK_MODE_SURVEY, SurveyManager.getInstance().getWorkMode());
        open(MainPointSurveyActivity.class, new Intent().putExtra("SurveyWordModeId", 999));
        assertEquals(WorkMode.WORK_MODE_NULL, SurveyManager.getInstance().getWorkMode());
    }

    /** A point taken with the receiver's tilt in use keeps its tilt unit and attitude, and the GNSS CSV export lists them. */
    @Test
    public void aTiltPointIsExportedWithItsAttitude() throws Exception {
        // the fixes reach the screen through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "TiltPoint");
        ActivityController<MainPointSurveyActivity> survey = null;
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ALPHA)) {
            receiver.put("DEVICE.INFO.SERIAL", "A0512345678"); // an Alpha 50: a Unicore tilt board
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_ALPHA, DeviceType2.TYPE_NULL, receiver.getPort());
            for (int i = 0; i < 200 && LocationManager.getInstance().getTiltState() != 2; i++) {
                receiver.emitInsNavi("0002,5.0,210.0,5.0,0.0,30.0,0.010,0.012,0.050");
                Thread.sleep(50);
            }
            survey = Robolectric.buildActivity(MainPointSurveyActivity.class, HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY)).setup();
            ((TextView) survey.get().findViewById(R.id.editText_Name)).setText("T1");
            tapPointSurvey(survey.get());
            assertTrue(ReceiverFixes.reportUntil(receiver, 31.5, 121.25, 12.5,
                    () -> !PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "T1").isEmpty()));
            long id = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "T1").get(0);
            assertEquals(GnssObservation.SensorType.TYPE_SENSOR_UNICORE, PointDataManager2.getInstance().getPointRecord(id).gnssData.getSensorType());

            DataFormatExportActivityV2 export = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_EXPORT, DataFormatExportActivityV2.class);
            ((CustomTextViewLayoutSelect) export.findViewById(R.id.layoutSelect_FileFormat)).setSelectedId(FormatType.FormatType_SURVEY_POINT_CSV.getCode());
            ((EditText) export.findViewById(R.id.editText_FileName)).setText("tilt");
            export.findViewById(R.id.button_Export).performClick();
            List<String> lines = Files.readAllLines(new File(ProjectManager2.getInstance().getExportPath(), "tilt.csv").toPath());
            List<String> header = Arrays.asList(lines.get(0).split(",", -1));
            List<String> row = Arrays.asList(lines.get(1).split(",", -1));
            assertEquals("T1", row.get(header.indexOf("Name")));
            assertEquals(home.getString(R.string.string_use), row.get(header.indexOf("Sensor Correction Type")));
            assertEquals("5.00000000", row.get(header.indexOf("Sensor Pitch")));
            assertEquals("0.00000000", row.get(header.indexOf("Sensor Roll")));
            assertEquals("30.00000000", row.get(header.indexOf("Sensor Yaw")));
            assertEquals("5°00'00.0000\"", row.get(header.indexOf("Inclined Angle")));
            assertEquals("210°00'00.0000\"", row.get(header.indexOf("Projected Angle")));
        } finally {
            BaseRecord.getInstance().stopRecording();
            BaseRecord.getInstance().setRecordCallback(null);
            HomeTaps.disconnectAll();
            if (survey != null) {
                survey.destroy();
            }
            // the next test starts with no fix and no tilt state, as the app does
            Field instance = LocationManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A GNSS point is kept with the code typed beside its name. */
    @Test
    public void aPointKeepsTheCodeTypedForIt() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "PointCode");
        ActivityController<MainPointSurveyActivity> survey = null;
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE, DeviceType2.TYPE_SOUTH_V2, receiver.getPort());
            survey = Robolectric.buildActivity(MainPointSurveyActivity.class, HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY)).setup();
            ((TextView) survey.get().findViewById(R.id.editText_Name)).setText("C1");
            survey.get().setViewText(R.id.editText_Code, "TREE");
            tapPointSurvey(survey.get());
            assertTrue(ReceiverFixes.reportUntil(receiver, 31.5, 121.25, 12.5,
                    () -> !PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "C1").isEmpty()));
            long id = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "C1").get(0);
            assertEquals("TREE", PointDataManager2.getInstance().getPointRecord(id).code);
        } finally {
            BaseRecord.getInstance().stopRecording();
            BaseRecord.getInstance().setRecordCallback(null);
            HomeTaps.disconnectAll();
            if (survey != null) {
                survey.destroy();
            }
            Field instance = LocationManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
