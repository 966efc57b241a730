package com.melvilor.device.laser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.SessionManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core.gnss.event.DeviceLog;
import standin.gnss.GnssReceiverStandIn;

/** Laser ranging: the driver's distance readings listed newest first and exported as CSV. */
@RunWith(RobolectricTestRunner.class)
public class LaserRangingTest {
    /**
     * Gives the export a throwaway directory that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTwoShotsNewestFirstAndWritesCsv() throws Exception {
        LaserRangingActivity screen = Robolectric.buildActivity(LaserRangingActivity.class).setup().get();
        screen.findViewById(R.id.button_OK).performClick();
        // Pressing OK starts a measurement; the flag must be back to false once the readings have
        // been handled on the main looper.
        assertEquals(true, DeviceSetting.laserMeasuring);

        DeviceLog.notifyLaserDistance(12.34567);
        DeviceLog.notifyLaserDistance(0.00001); // no reading: discarded
        DeviceLog.notifyLaserDistance(3.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, DeviceSetting.laserMeasuring);

        CustomTextViewListLayout list = screen.findViewById(R.id.linearLayout_Result);
        // Only the 12.34567 and 3.5 readings are kept, so the list holds two rows.
        assertEquals(2, list.getCount());
        // The first child inside the row at index 1 must read the distance label followed by 2,
        // the number of the second kept shot.
        ViewGroup newest = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals(screen.getString(R.string.string_distance) + "2", ((TextView) newest.getChildAt(0)).getText().toString());

        screen.findViewById(R.id.button_Save).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Save does not write anything itself; it opens the file picker for a result, and that
        // request is captured here.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FileSelectActivity.class.getName(), request.getComponent().getClassName());

        File csv = new File(folder.getRoot(), "laser.csv");
        // Fakes the picker returning result code 998 with the chosen path in the RootPath extra,
        // which is what makes the screen write the file.
        shadow.receiveResult(request, 998, new Intent().putExtra("RootPath", csv.getPath()));
        // Each line is the shot number, a comma and the distance to four decimals,
        // CRLF-terminated, oldest first. 12.34567 rounds to 12.3457 and 3.5 pads to 3.5000.
        assertEquals("1,12.3457\r\n2,3.5000\r\n", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void clearingEmptiesTheListAndNothingIsExportedWithoutShots() {
        LaserRangingActivity screen = Robolectric.buildActivity(LaserRangingActivity.class).setup().get();
        DeviceLog.notifyLaserDistance(5.0);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.button_Clear).performClick();
        CustomTextViewListLayout list = screen.findViewById(R.id.linearLayout_Result);
        assertEquals(0, list.getCount());

        screen.findViewById(R.id.button_Save).performClick();
        // With the list emptied, Save starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void uncheckingTheLaserSwitchesItOffOnATxReceiver() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "Ranging");
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.TX)) {
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_TX, DeviceType2.TYPE_TX, receiver.getPort());
            // the model picked on the communication screen: a TX laser RTK, whose home entries include laser ranging
            SessionManager.getInstance().setModelType(CommandSupport.TYPE_MODEL_TX_RTK);
            LaserRangingActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_TOOLS_LASER_RANGING, LaserRangingActivity.class);
            // The first click checks the laser switch and the second unchecks it; only the uncheck
            // should produce the off command.
            screen.findViewById(R.id.checkButton_Laser).performClick();
            screen.findViewById(R.id.checkButton_Laser).performClick();
            // Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper each
            // round so the command queued by the click can go out.
            for (int i = 0; i < 100 && receiver.getReceived().stream().noneMatch(line -> line.startsWith("SET,LASER,OFF")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The received lines are the failure message, so a failing run shows what the receiver
            // did get.
            assertTrue(receiver.getReceived().toString(), receiver.getReceived().stream().anyMatch(line -> line.startsWith("SET,LASER,OFF")));
        } finally {
            HomeTaps.disconnectAll();
        }
    }
}
