package com.melvilor.survey.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.ReceiverFixes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** A control point surveyed from the home menu over the receiver's fixes, kept and reported. */
@RunWith(RobolectricTestRunner.class)
public class ControlPointSurveyTest {

    @Test
    public void aControlPointIsRecordedOverFixesAndReported() throws Exception {
        // the fixes reach the screen through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "ControlSurvey");
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_UNICORE, DeviceType2.TYPE_SOUTH, receiver.getPort());
            ControlPointSurveyActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_SURVEY_CONTROL_POINT_SURVEY, ControlPointSurveyActivity.class);
            ((TextView) screen.findViewById(R.id.editText_Name)).setText("K1");
            screen.findViewById(R.id.button_Start).performClick();

            // a float fix is not taken; then two groups of two fixed ones, a second and 0.185 m north apart
            receiver.emit(ReceiverFixes.gga(31.5, 121.25, 12.5, 5));
            int second = 41;
            ListView list = screen.findViewById(R.id.listView);
            long end = System.currentTimeMillis() + 30000;
            while (PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "K1").isEmpty() && System.currentTimeMillis() < end) {
                receiver.emit(ReceiverFixes.nmea(String.format(Locale.ROOT, "GNGGA,0230%02d.00,3130.%04d,N,12115.0000,E,4,18,0.7,12.50%d,M,8.000,M,1.5,0012",
                        second, second - 41, second % 2)));
                second++;
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "K1");
            assertEquals(1, ids.size());
            PointRecord point = PointDataManager2.getInstance().getPointRecord(ids.get(0));
            assertEquals(PointType.POINT_TYPE_SURVEY_CONTROL, point.getPointType());
            // it is kept at the mean of its observations, plane and geodetic
            Field writer = ControlPointSurveyActivity.class.getDeclaredField("writer");
            writer.setAccessible(true);
            double[] mean = new double[6];
            for (GnssSolution s : ((ControlPointReportWriter) writer.get(screen)).getRecordList()) {
                double[] c = {s.getLatitude(), s.getLongitude(), s.getAltitude(), s.getLocalCoord().getNorth(), s.getLocalCoord().getEast(), s.getLocalCoord().getHeight()};
                for (int i = 0; i < 6; i++) {
                    mean[i] += c[i] / 4;
                }
            }
            assertArrayEquals(mean, new double[] {point.getBLHCoord().getLatitude(), point.getBLHCoord().getLongitude(), point.getBLHCoord().getHeight(),
                    point.getNEhCoord().getNorth(), point.getNEhCoord().getEast(), point.getNEhCoord().getHeight()}, 1e-9);
            assertEquals(4, list.getAdapter().getCount());
            assertTrue(list.getAdapter().getItem(3).toString().startsWith("b2"));

            // the report: both files in the project's export folder, the HTML one naming the point and its records
            screen.findViewById(R.id.button_Report).performClick();
            File html = new File(ProjectManager2.getInstance().getExportPath(), "K1.html");
            assertTrue(new File(ProjectManager2.getInstance().getExportPath(), "K1.xls").exists());
            String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
            assertTrue(page.contains("(K1)"));
            assertTrue(page.contains("a1") && page.contains("b2"));
            // its records lie 0.185 m apart, beyond the 0.02 m plane tolerance: no four overlap, so no coordinate result
            assertFalse(page.contains("rowspan=\"4\">"));

            // a long tap drops a record: three are too few for a report
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            assertEquals(3, list.getAdapter().getCount());
            screen.findViewById(R.id.button_Report).performClick();
            assertEquals(screen.getString(R.string.control_point_report_failed), ShadowToast.getTextOfLatestToast());
            screen.finish();
        } finally {
            HomeTaps.disconnectAll();
        }
    }
}
