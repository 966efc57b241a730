/*
 * Records a GNSS point twice under the name G1 on the point survey screen, and checks that the
 * second recording asks before it is stored and that choosing replace leaves one G1 point at the
 * new latitude. record types the name, taps the record key and feeds fixed GGA positions until a
 * condition holds. ids reads the points of a name back from the store. The finally block stops
 * recording and disconnects, so the record and device singletons start clean in the next test.
 */
package com.melvilor.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.record.BaseRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import standin.gnss.GnssReceiverStandIn;

/** A GNSS point recorded on the survey screen under a name the project holds asks replace, merge or rename. */
@RunWith(RobolectricTestRunner.class)
public class GnssRepeatedNameTest {

    @Test
    public void aSecondGnssPointOfOneNameAsks() throws Exception {
        // the fixes reach the screen through the main-thread bus: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "GnssRepeat");
        ActivityController<MainPointSurveyActivity> controller = null;
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE, DeviceType2.TYPE_SOUTH_V2, receiver.getPort());
            Intent intent = HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
            controller = Robolectric.buildActivity(MainPointSurveyActivity.class, intent).setup();
            MainPointSurveyActivity screen = controller.get();

            // the first point of the name is kept without a question
            record(screen, receiver, 31.5, () -> !ids("G1").isEmpty());
            assertEquals(1, ids("G1").size());
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

            // the second asks; replace keeps the new position only
            record(screen, receiver, 31.6, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertEquals(1, ids("G1").size());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkBox_Replace).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayout_Rename).getVisibility());
            ((CheckBox) dialog.findViewById(R.id.checkBox_Replace)).setChecked(true);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work the click queued before the store is read.
            ShadowLooper.idleMainLooper();
            ArrayList<Long> ids = ids("G1");
            assertEquals(1, ids.size());
            // The one remaining record has the second fix's latitude, 31.6, so replace overwrote
            // the first point instead of adding one.
            assertEquals(31.6, PointDataManager2.getInstance().getPointRecord(ids.get(0)).getBLHCoord().getLatitude(), 1e-9);
        } finally {
            BaseRecord.getInstance().stopRecording();
            BaseRecord.getInstance().setRecordCallback(null);
            HomeTaps.disconnectAll();
            // The controller is null when the test failed before the screen was built.
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /** Types the name, taps the record key and lets the receiver send a fixed position until the condition holds. */
    private static void record(MainPointSurveyActivity screen, GnssReceiverStandIn receiver, double latitude, BooleanSupplier done) throws Exception {
        // the user's next tap comes later than the record key's duplicate-tap window
        Field lastActionTime = MenuActionDispatcher.class.getDeclaredField("lastActionTime");
        lastActionTime.setAccessible(true);
        // Zeroing the dispatcher singleton's lastActionTime makes the previous tap look long past,
        // even when it came from an earlier call or test.
        lastActionTime.setLong(MenuActionDispatcher.getInstance(), 0L);
        ((TextView) screen.findViewById(R.id.editText_Name)).setText("G1");
        screen.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_POINT_SURVEY.getCode()).performClick();
        // Longitude and height stay the same, so only the latitude tells the two recordings apart.
        // The call fails if the condition did not hold within 30 s.
        assertTrue(ReceiverFixes.reportUntil(receiver, latitude, 121.25, 12.5, done));
    }

    private static ArrayList<Long> ids(String name) {
        return PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
    }
}
