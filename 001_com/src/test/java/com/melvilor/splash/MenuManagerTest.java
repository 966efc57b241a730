package com.melvilor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.setting.SdkRegisterActivity_GartaTor;
import com.melvilor.device.connect.DeviceConnectActivity;
import com.melvilor.device.laser.LaserRangingActivity;
import com.melvilor.project.ProjectManageActivity;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.tools.ToolsCalculatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.gnss.GnssReceiverStandIn;

/** Taps on the home screen's menu, as the user makes them, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {

    /**
     * This field is replaced before every test by a freshly started home screen.
     */
    private MainActivity home;

    @Before
    public void startHome() throws Exception {
        // Each test begins as the app does, with no project open and no receiver chosen.
        home = HomeTaps.startHome();
    }

    @Test
    public void aTapOpensTheEntrysScreenInEachSection() throws Exception {
        // With project "Menu" open, project-dependent entries open their screens and do not show
        // the load-project prompt.
        assertTrue(ProjectManager2.getInstance().open("Menu"));

        Intent project = HomeTaps.tap(home, MenuType.MENU_TYPE_PROJECT_MANAGE);
        assertEquals(ProjectManageActivity.class.getName(), project.getComponent().getClassName());
        // The project screen receives the entry's label under the "Name" extra.
        assertEquals(AppUtils.getString(R.string.splash_menu_project_manage), project.getStringExtra("Name"));

        Intent device = HomeTaps.tap(home, MenuType.MENU_TYPE_DEVICE_COMMUNICATION);
        assertEquals(DeviceConnectActivity.class.getName(), device.getComponent().getClassName());

        Intent survey = HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        assertEquals(MainPointSurveyActivity.class.getName(), survey.getComponent().getClassName());
        // The -1 default makes the assertion fail if the "SurveyWordModeId" extra is missing.
        assertEquals(WorkMode.WORK_MODE_SURVEY.getCode(), survey.getIntExtra("SurveyWordModeId", -1));

        Intent tools = HomeTaps.tap(home, MenuType.MENU_TYPE_TOOLS_CALCULATOR);
        assertEquals(ToolsCalculatorActivity.class.getName(), tools.getComponent().getClassName());
        // The opened screen starts, under its title.
        ToolsCalculatorActivity screen = Robolectric.buildActivity(ToolsCalculatorActivity.class, tools).setup().get();
        assertEquals(home.getString(R.string.splash_screen_tools_calculator_activity), screen.getTitle().toString());
    }

    @Test
    public void anEntryThatNeedsAProjectOrAReceiverSaysSo() throws Exception {
        // No project is open, so the tap starts nothing and tap returns null; the toast asks the
        // user to load a project.
        assertNull(HomeTaps.tap(home, MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY));
        assertEquals(home.getString(R.string.string_prompt_load_project), ShadowToast.getTextOfLatestToast());

        // No receiver is connected; the home screen's manager takes any entry, shown or not.
        MenuManager menuManager = new MenuManager(home);
        menuManager.bindMenu(MenuType.MENU_TYPE_NULL);
        // Device information needs a connected receiver, and none is connected here, so the
        // manager starts nothing and shows the not-connected toast.
        menuManager.openMenu(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast(home.getString(R.string.string_prompt_communication_not_connected)));
    }

    @Test
    public void laserCalibrationGoesToRegistrationWhileTheTiltLaserSdkIsNotActivated() throws Exception {
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY)) {
            // The command type and device model are selected before connecting, and the finally
            // block restores the unknown/null selection.
            DeviceManager.select(DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, DeviceType2.TYPE_GOOD_SURVEY_SDK);
            assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
            MenuManager menuManager = new MenuManager(home);
            menuManager.bindMenu(MenuType.MENU_TYPE_NULL);
            menuManager.openMenu(MenuType.MENU_TYPE_DEVICE_LASER_CALIBRATION);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(SdkRegisterActivity_GartaTor.class.getName(), next.getComponent().getClassName());
            // With the receiver connected, an entry whose screen is in the first commit opens it.
            menuManager.openMenu(MenuType.MENU_TYPE_TOOLS_LASER_RANGING);
            assertEquals(LaserRangingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Disconnecting and resetting the selection in finally means later tests start with no
            // receiver, even when an assertion fails.
            CommandSender.getInstance().disconnect();
            DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
        }
    }

    @Test
    public void pointStakeoutPicksItsTargetInTheLibraryThenOpensTheStakeoutScreen() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("Menu"));
        PointRecord point = new PointRecord(PointType.POINT_TYPE_INPUT);
        point.name = "S1";
        // The id returned for the new point is kept so the stakeout choice can be compared against
        // it.
        long id = PointDataManager2.getInstance().addPoint(point);
        try {
            // The stakeout entry opens the point library, not the survey screen, and passes the
            // stakeout mode under "PointLibraryMode".
            Intent library = HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);
            assertEquals(PointLibraryMode.MODE_POINT_STAKEOUT.getCode(), library.getIntExtra("PointLibraryMode", -1));
            PointLibraryActivityV2 screen = Robolectric.buildActivity(PointLibraryActivityV2.class, library).setup().get();
            GridView grid = screen.findViewById(R.id.gridView);
            // The test waits for the grid to fill, sleeping 10 ms and idling the main looper
            // between checks, for at most 500 rounds (about 5 s).
            for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Clicking the first cell sets both the stakeout id and the stake point, starts the
            // survey screen in stakeout mode and finishes the library.
            grid.getAdapter().getView(0, null, grid).performClick();
            assertEquals(id, PointDataManager.getInstance().getStakeoutPoint().id);
            assertEquals("S1", PointDataManager.getInstance().getStakePoint().name);
            Intent stakeout = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainPointSurveyActivity.class.getName(), stakeout.getComponent().getClassName());
            assertEquals(WorkMode.WORK_MODE_STAKEOUT_POINT.getCode(), stakeout.getIntExtra("SurveyWordModeId", -1));
            assertTrue(screen.isFinishing());
        } finally {
            // The stakeout choice is cleared with -1 and null so it does not carry over to other
            // tests.
            PointDataManager.getInstance().setStakeoutPointId(-1L);
            PointDataManager.getInstance().setStakePoint(null);
        }
    }
}
