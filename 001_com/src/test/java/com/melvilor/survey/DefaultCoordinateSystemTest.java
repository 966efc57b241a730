package com.melvilor.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.record.BaseRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** GNSS points surveyed in a new project land on the default system's grid: Gauss-Krüger in their own 3-degree zone. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCoordinateSystemTest {

    @Test
    public void surveyedPointsGetGaussKruegerCoordinatesOfTheirProjectsZone() throws Exception {
        // the fixes reach the screen through the main-thread bus; the app starts with no system chosen
        reset(EventBus.class, "defaultInstance");
        reset(CoordSystemManager.class, "instance");
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "Shenzhen");
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE, DeviceType2.TYPE_SOUTH_V2, receiver.getPort());
            MainPointSurveyActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY, MainPointSurveyActivity.class);
            tagNEhCoord g1 = survey(screen, receiver, "G1", 22 + 33.126 / 60, 113 + 56.79 / 60);
            tagNEhCoord g2 = survey(screen, receiver, "G2", 22 + 33.198 / 60, 113 + 56.898 / 60);

            // Gauss-Krüger on CGCS2000, central meridian 114°, false easting 500 km
            assertEquals(2494937.717, g1.getNorth(), 0.01);
            assertEquals(494497.114, g1.getEast(), 0.01);
            assertEquals(2495070.537, g2.getNorth(), 0.01);
            assertEquals(494682.304, g2.getEast(), 0.01);
            assertTrue(g2.getEast() > g1.getEast());

            // a new project's point at 121.47°E lies in its own zone, central meridian 120°
            screen.finish();
            HomeTaps.openProject(home, "Shanghai");
            screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY, MainPointSurveyActivity.class);
            tagNEhCoord s1 = survey(screen, receiver, "S1", 31 + 14.3 / 60, 121 + 28.2 / 60);
            assertEquals(3458330.523, s1.getNorth(), 0.01);
            assertEquals(640048.041, s1.getEast(), 0.01);
        } finally {
            BaseRecord.getInstance().stopRecording();
            BaseRecord.getInstance().setRecordCallback(null);
            HomeTaps.disconnectAll();
            reset(CoordSystemManager.class, "instance");
        }
    }

    /** Names the point, presses the record key and sends the fix until the point is stored; its grid position. */
    private static tagNEhCoord survey(MainPointSurveyActivity screen, GnssReceiverStandIn receiver, String name, double latitude, double longitude)
            throws Exception {
        ((TextView) screen.findViewById(R.id.editText_Name)).setText(name);
        // a user's next tap comes later than the record key's duplicate-tap window
        Field lastAction = MenuActionDispatcher.class.getDeclaredField("lastActionTime");
        lastAction.setAccessible(true);
        lastAction.setLong(MenuActionDispatcher.getInstance(), 0L);
        screen.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_POINT_SURVEY.getCode()).performClick();
        ReceiverFixes.reportUntil(receiver, latitude, longitude, 12.5,
                () -> !PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name).isEmpty());
        ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        assertEquals(1, ids.size());
        return PointDataManager2.getInstance().getPointRecord(ids.get(0)).getNEhCoord();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
