/*
 * Writes a base set-up to a local receiver through the Singular work-mode screen and reads it back
 * in a new screen. The first screen reads the empty receiver as a rover. It is then switched to
 * base with a single start, a base id and PPS, and applied. The test waits until the sender is
 * idle and the screen shows the written values. A second screen, built fresh, must read the same
 * role, start mode, base id and PPS back from the receiver.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.RoleType;
import standin.gnss.GnssReceiverStandIn;

/** The Singular work-mode screen writes its binary block to the receiver and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class WorkModeSettingSingularTest {
    private GnssReceiverStandIn receiver;

    /**
     * Ends the settings session before disconnecting the sender and closing the receiver it uses.
     */
    @After
    public void tearDown() throws Exception {
        // the screens are left open, and with them the settings session that holds survey screens back
        CommandSender.getInstance().endSetting();
        CommandSender.getInstance().disconnect();
        receiver.close();
    }

    /**
     * Polls for up to 20 seconds, with a 20 ms real sleep and 200 ms of main-looper time per
     * round, then asserts the condition.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void writesTheBaseBlockAndReadsItBack() throws Exception {
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));

        WorkModeSettingActivity_Singular first = Robolectric.buildActivity(WorkModeSettingActivity_Singular.class).setup().get();
        CustomTextViewLayoutSelect role = first.findViewById(R.id.layoutSelect_WorkMode);
        // The receiver has no block yet: it reads as a rover.
        waitFor(() -> receiver.getRawBytes().length > 0 && role.getSelectedId() == RoleType.Rover.getId());
        role.setSelectedId(RoleType.Base.getId());
        ((CustomTextViewLayoutSelect) first.findViewById(R.id.layoutSelect_BaseStartMode)).setSelectedId(BaseStartMode.SINGLE.getId());
        // The id is compared as text later, so the leading zeros must survive the round trip.
        first.setViewText(R.id.editText_BaseID, "0042");
        first.setViewChecked(R.id.checkButton_PPS, true);
        first.findViewById(R.id.button_Apply).performClick();
        // Waits for all three conditions together: CommandSender2 idle, the base id still "0042"
        // and the role still Base.
        waitFor(() -> !CommandSender2.getInstance().isBusy() && "0042".equals(first.getViewText(R.id.editText_BaseID))
                && role.getSelectedId() == RoleType.Base.getId());

        // This is a new instance, so every value it shows comes from reading the receiver.
        WorkModeSettingActivity_Singular second = Robolectric.buildActivity(WorkModeSettingActivity_Singular.class).setup().get();
        waitFor(() -> "0042".equals(second.getViewText(R.id.editText_BaseID)));
        assertEquals(RoleType.Base.getId(), ((CustomTextViewLayoutSelect) second.findViewById(R.id.layoutSelect_WorkMode)).getSelectedId());
        assertEquals(BaseStartMode.SINGLE.getId(), ((CustomTextViewLayoutSelect) second.findViewById(R.id.layoutSelect_BaseStartMode)).getSelectedId());
        // PPS is the last field of the block checked here.
        assertTrue(second.isViewChecked(R.id.checkButton_PPS));
    }
}
