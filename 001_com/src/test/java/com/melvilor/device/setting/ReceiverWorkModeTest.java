/*
 * Drives the work-mode set-up as a user would from the home screen. Home is connected to a local
 * receiver and the rover or base screen is opened through HomeTaps. Each editor is opened by
 * tapping its button, filled in, and its result handed back to the opener with answer. The set-up
 * is then sent through CommandSendActivity, and the test waits for the receiver's keys. The third
 * test opens the Singular work-mode screen directly, edits its two small editors, applies, and
 * reads the base position back in a new screen. Shared state in SessionManager, RadioChannelTable,
 * SurveyRecordController and the senders is restored in each test's finally block. Every screen
 * built through start is destroyed after the test.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.SessionManager;
import com.melvilor.software.settings.BaseStoreCondition;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.RoleType;
import lib.gnss.device.model.RadioChannelTable;
import standin.gnss.GnssReceiverStandIn;

/** The receiver's work mode from the home screen: a rover set-up, a base set-up, the Singular screen's two small editors. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverWorkModeTest {
    /** The screens a test started, closed after it so that none stays on the event bus. */
    private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Runs after each test's finally block, so screens are destroyed after their receiver is
     * closed and the senders are disconnected.
     */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.destroy();
        }
    }

    @Test
    public void aRoverSetUpReachesTheReceiver() throws Exception {
        // try-with-resources closes the receiver before the finally block runs, even when an
        // assertion fails.
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ICEGPS)) {
            MainActivity home = homeWithReceiver(receiver);
            // openScreen opens the screen from the given menu entry on home and returns it as the
            // named class.
            RoverModeSettingActivity rover = HomeTaps.openScreen(home, MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER, RoverModeSettingActivity.class);
            ((CustomTextViewLayoutSelect) rover.findViewById(R.id.layoutSelect_DataLink)).setSelectedId(DataLinkType.Network.getValue());

            // the caster the rover asks, in the data-link screen
            EditBaseDataLinkParamActivity link = open(rover, R.id.button_DataLink, EditBaseDataLinkParamActivity.class);
            // The fields below reach the receiver's NTRIP key in the order address, port, user,
            // password, mount point.
            link.setViewText(R.id.editText_IP, "caster.example");
            link.setViewText(R.id.editText_Port, "2101");
            link.setViewText(R.id.editText_BaseMountPoint, "RTCM33");
            link.setViewText(R.id.editText_BaseUser, "rover");
            link.setViewText(R.id.editText_BasePassword, "secret");
            // Hands the link editor's result back to the rover screen, so the send below includes
            // the caster settings.
            answer(rover, link);

            // the rover options: the screen keeps what the editor handed back
            EditRoverBasicParamActivity options = open(rover, R.id.button_RoverParam, EditRoverBasicParamActivity.class);
            options.setViewText(R.id.editText_RoverCutAngle, "15");
            answer(rover, options);
            // Reopening the options editor shows what the rover screen kept: the intent it starts
            // must carry ElevationMask 15.
            rover.findViewById(R.id.button_RoverParam).performClick();
            assertEquals(15, shadowOf(rover).getNextStartedActivity().getIntExtra("ElevationMask", 0));

            send(rover);
            // Waits until the PROTOCOL key holds "4" and CommandSender2 is no longer busy, so the
            // commands queued by the send have all finished before the values are read.
            waitFor(() -> "4".equals(receiver.get("PROTOCOL")) && !CommandSender2.getInstance().isBusy());
            assertEquals("0", receiver.get("MODE"));
            assertEquals("caster.example,2101,rover,secret,RTCM33", receiver.get("NTRIP"));
            // hasFailed stays false only if none of the sent commands failed.
            assertFalse(CommandSender2.getInstance().hasFailed());
        } finally {
            SessionManager.getInstance().setModelType(CommandSupport.TYPE_MODEL_NULL);
            HomeTaps.disconnectAll();
        }
    }

    @Test
    public void aBaseSetUpReachesTheReceiver() throws Exception {
        // The radio editor changes the shared frequency list, so it is saved here and put back in
        // the finally block.
        double[] channels = RadioChannelTable.getFrequencyList();
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ICEGPS)) {
            MainActivity home = homeWithReceiver(receiver);
            BaseModeSettingActivity base = HomeTaps.openScreen(home, MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE, BaseModeSettingActivity.class);
            ((CustomTextViewLayoutSelect) base.findViewById(R.id.layoutSelect_BaseStartMode)).setSelectedId(BaseStartMode.REPEAT.getId());
            ((CustomTextViewLayoutSelect) base.findViewById(R.id.layoutSelect_DataLink)).setSelectedId(DataLinkType.UHF.getValue());

            // where the base stands, in the base coordinate screen
            BaseCoordinateSettingActivity position = open(base, R.id.button_BasePosition, BaseCoordinateSettingActivity.class);
            // These three values reach BASEPOS below.
            position.setViewText(R.id.editText_Latitude, "31.5");
            position.setViewText(R.id.editText_Longitude, "121.25");
            position.setViewText(R.id.editText_Height, "12.5");
            answer(base, position);

            // the radio's channel table, edited in its screen, is what the data-link screen offers
            EditRadioChannelActivity radio = open(base, R.id.button_RadioChannel, EditRadioChannelActivity.class);
            // Channel 1's frequency is edited; the data-link editor must then offer it.
            radio.setViewText(R.id.editText_Channel1, "450.125");
            answer(base, radio);
            EditBaseDataLinkParamActivity link = open(base, R.id.button_DataLink, EditBaseDataLinkParamActivity.class);
            ((CustomTextViewLayoutSelect) link.findViewById(R.id.layoutSelect_Channel)).setSelectedId(1);
            // Picking channel id 1 in the data-link editor fills in 450.125. This proves the table
            // edited in the radio screen is the one the link screen reads.
            assertEquals(450.125, link.getViewDoubleValue(R.id.editText_Frequency), 1e-9);
            answer(base, link);

            send(base);
            waitFor(() -> "6".equals(receiver.get("PROTOCOL")) && !CommandSender2.getInstance().isBusy());
            // Latitude and longitude are written with nine decimals and the height with four: 31.5
            // becomes "31.500000000" and 12.5 becomes "12.5000".
            assertEquals("31.500000000,121.250000000,12.5000", receiver.get("BASEPOS"));
            assertEquals("2", receiver.get("MODE"));
            assertFalse(CommandSender2.getInstance().hasFailed());
        } finally {
            RadioChannelTable.setFrequencyList(channels);
            SessionManager.getInstance().setModelType(CommandSupport.TYPE_MODEL_NULL);
            HomeTaps.disconnectAll();
        }
    }

    @Test
    public void theSingularScreenTakesBackTheStoreConditionAndTheBasePosition() throws Exception {
        // The store-condition editor writes into SurveyRecordController's shared condition, so a
        // copy is taken now and restored and saved in the finally block.
        BaseStoreCondition saved = new BaseStoreCondition();
        saved.copyFrom(SurveyRecordController.getInstance().getBaseStoreCondition());
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            MainActivity home = HomeTaps.startHome();
            // Connects with the Singular command type and no device type; no model type is set
            // here.
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_SINGULAR, DeviceType2.TYPE_NULL, receiver.getPort());
            // no menu lists the Singular work-mode entry: the screen is opened as its menu entry opens it
            WorkModeSettingActivity_Singular screen = start(WorkModeSettingActivity_Singular.class, new Intent());
            // The work-mode selector shows the role read from the receiver.
            CustomTextViewLayoutSelect role = screen.findViewById(R.id.layoutSelect_WorkMode);
            // the screen's configuration query answered (or given up) before the user changes anything
            java.lang.reflect.Field retries = WorkModeSettingActivity_Singular.class.getDeclaredField("retryCount");
            // retryCount is private, so it is read by reflection on each poll; renaming that field
            // makes getDeclaredField throw NoSuchFieldException.
            retries.setAccessible(true);
            waitFor(() -> {
                try {
                    int count = retries.getInt(screen);
                    // The wait ends once the receiver has received bytes and the count is below 0
                    // or above 10.
                    return receiver.getRawBytes().length > 0 && (count < 0 || count > 10);
                } catch (IllegalAccessException e) {
                    // The lambda cannot throw the checked exception, so it is rethrown as an
                    // assertion failure.
                    throw new AssertionError(e);
                }
            });
            // Runs any work still posted on the main looper, so the selector shows the role that
            // was read.
            shadowOf(Looper.getMainLooper()).idle();
            // A receiver with nothing stored reads as a rover.
            assertEquals(RoleType.Rover.getId(), role.getSelectedId());
            role.setSelectedId(RoleType.Base.getId());
            CustomTextViewLayoutSelect startMode = screen.findViewById(R.id.layoutSelect_BaseStartMode);

            // a base started from a surveyed point: its store condition
            startMode.setSelectedId(BaseStartMode.SURVEY_POINT.getId());
            // The same start-position row opens a different editor depending on the start mode:
            // with SURVEY_POINT it opens the store-condition editor, and with REPEAT the
            // coordinate editor.
            BasePointStoreConditionActivity condition = open(screen, R.id.linearLayout_BaseStartPosition, BasePointStoreConditionActivity.class);
            condition.setViewText(R.id.editText_PdopLimit, "2.5");
            condition.setViewText(R.id.editText_AverageCount, "20");
            answer(screen, condition);
            // The editor's values land in the shared store condition, which is why it is restored
            // afterwards.
            assertEquals(2.5, SurveyRecordController.getInstance().getBaseStoreCondition().pdopLimit, 1e-9);
            assertEquals(20, SurveyRecordController.getInstance().getBaseStoreCondition().averageCount);

            // a base started from its stored position: the position, written to the receiver and read back
            startMode.setSelectedId(BaseStartMode.REPEAT.getId());
            BaseCoordinateSettingActivity position = open(screen, R.id.linearLayout_BaseStartPosition, BaseCoordinateSettingActivity.class);
            position.setViewText(R.id.editText_Latitude, "31.5");
            position.setViewText(R.id.editText_Longitude, "121.25");
            position.setViewText(R.id.editText_Height, "12.5");
            answer(screen, position);
            // Apply writes straight from this screen, without a CommandSendActivity, so the test
            // waits only for CommandSender2 to go idle.
            screen.findViewById(R.id.button_Apply).performClick();
            waitFor(() -> !CommandSender2.getInstance().isBusy());

            // A fresh screen knows only what it reads back from the receiver, so Base showing here
            // proves the write stuck.
            WorkModeSettingActivity_Singular again = start(WorkModeSettingActivity_Singular.class, new Intent());
            CustomTextViewLayoutSelect roleAgain = again.findViewById(R.id.layoutSelect_WorkMode);
            waitFor(() -> roleAgain.getSelectedId() == RoleType.Base.getId());
            again.findViewById(R.id.linearLayout_BaseStartPosition).performClick();
            // StartCoordinate carries the position as typed, "31.5,121.25,12.5", unlike the padded
            // BASEPOS format.
            assertEquals("31.5,121.25,12.5", shadowOf(again).getNextStartedActivity().getStringExtra("StartCoordinate"));
        } finally {
            // save writes the restored condition back, so the values typed in this test do not
            // persist.
            SurveyRecordController.getInstance().getBaseStoreCondition().copyFrom(saved);
            SurveyRecordController.getInstance().save();
            // the screens are left open, and with them the settings session that holds survey screens back
            CommandSender.getInstance().endSetting();
            HomeTaps.disconnectAll();
        }
    }

    /** Home with the ICEGPS receiver stand-in connected: the connect screen takes the model, and home shows its entries. */
    private static MainActivity homeWithReceiver(GnssReceiverStandIn receiver) throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW, DeviceType2.TYPE_FMI_ICEGPS, receiver.getPort());
        // The model type is set after connecting and reset to TYPE_MODEL_NULL in each test's
        // finally block.
        SessionManager.getInstance().setModelType(CommandSupport.TYPE_MODEL_ICEGPS_NEW_RTK);
        // A second home is built once the model type is set; the first one is used only to
        // connect.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the view and starts the screen it opened. */
    private <T extends Activity> T open(Activity screen, int viewId, Class<T> next) {
        // Fails here if the tap opened a different screen than expected, before the next screen is
        // built.
        screen.findViewById(viewId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return start(next, intent);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume. The controller is kept so
        // closeScreens can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The editor's OK, and its answer handed back to the screen that opened it. */
    private static void answer(Activity screen, Activity editor) {
        // The editor must set result code 998 on OK, or the assertion fails.
        editor.findViewById(R.id.button_OK).performClick();
        assertEquals(998, shadowOf(editor).getResultCode());
        // receiveResult matches the editor's own starting intent to the request the opener made,
        // then delivers the code and the result intent.
        shadowOf(screen).receiveResult(editor.getIntent(), 998, shadowOf(editor).getResultIntent());
    }

    /** OK on the set-up screen, then the command waiting screen it opened. */
    private void send(Activity screen) {
        // OK on a set-up screen starts CommandSendActivity, which is built here so that it sends
        // the commands.
        screen.findViewById(R.id.button_OK).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        start(CommandSendActivity.class, next);
    }

    /**
     * Polls for up to 20 seconds, sleeping 20 ms and advancing the main looper 200 ms per round,
     * then asserts the condition once more.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }
}
