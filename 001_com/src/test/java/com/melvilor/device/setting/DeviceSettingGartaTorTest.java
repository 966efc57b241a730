/*
 * Checks that the device settings screen reads two options from a local receiver and that applying
 * the form sends only the option the user changed. The receiver is seeded with two options, the
 * command and device type are chosen, and the shared CommandSender connects to the receiver's
 * port. The screen is then built and polled until both option views appear. After one checkbox is
 * ticked and OK is clicked, the test builds the started CommandSendActivity itself, which does the
 * sending. It then checks the receiver's stored values and the lines it received.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.gnss.GnssReceiverStandIn;

/** The settings screen of a Good Survey receiver reads its options and sends only what the user changed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingGartaTorTest {
    private GnssReceiverStandIn receiver;

    /**
     * Disconnects first, then closes the receiver, then resets the device selection to unknown and
     * null, so the next test starts with no command type chosen.
     */
    @After
    public void tearDown() throws Exception {
        CommandSender.getInstance().disconnect();
        receiver.close();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }

    /**
     * Polls for up to 20 seconds. Each round sleeps 20 ms of real time so the socket thread can
     * work, then advances the paused main looper by 200 ms so posted and delayed UI tasks run. The
     * condition is checked once more after the loop, so a success at the last moment still passes,
     * and a timeout fails the assertion.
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
    public void thePageBuildsTheChangedSettingsAndTheHostSendsThem() throws Exception {
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.GOOD_SURVEY);
        receiver.put("mmp", "0");
        receiver.put("antijam", "1");
        // The command and device type are chosen before connecting and before the screen is built;
        // tearDown resets them.
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY, DeviceType2.TYPE_GOOD_SURVEY);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));

        DeviceSettingActivity host = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // Both views become visible only once the screen has read the options back, so this waits
        // for the read to finish.
        waitFor(() -> host.getViewVisibility(R.id.checkBox_GnssMmp) == View.VISIBLE
                && host.getViewVisibility(R.id.layoutSelect_GnssAntijam) == View.VISIBLE);
        // The receiver was seeded with mmp "0", which shows as unchecked.
        assertFalse(host.isViewChecked(R.id.checkBox_GnssMmp));

        host.setViewChecked(R.id.checkBox_GnssMmp, true);
        host.findViewById(R.id.button_OK).performClick();
        // Robolectric only records a started activity, so the test takes its intent and builds
        // CommandSendActivity with it; that screen sends the commands.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();

        // The receiver's mmp changes from "0" to "1" only once the send has reached it.
        waitFor(() -> "1".equals(receiver.get("mmp")));
        assertEquals("1", receiver.get("antijam"));
        // antijam was seeded as "1" and left alone, so no set_antijam line may appear among the
        // received lines; this proves that unchanged settings are skipped.
        assertTrue(receiver.getReceived().stream().noneMatch(line -> line.contains("set_antijam")));
    }
}
