package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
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

/** The common and the Alpha basic-info pages read the receiver, build their command list, and the host sends it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingBasicInfoTest {
    private GnssReceiverStandIn receiver;

    /**
     * Disconnects and resets the device selection, so the next test's open starts with nothing
     * selected.
     */
    @After
    public void tearDown() throws Exception {
        CommandSender.getInstance().disconnect();
        receiver.close();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }

    /**
     * Each round sleeps 20 ms and advances the main looper by 200 ms, up to 20 s; the final assert
     * fails on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    private DeviceSettingActivity open(GnssReceiverStandIn.Dialect dialect, DeviceCommandType type, DeviceType2 model,
            String key, String value) throws Exception {
        receiver = new GnssReceiverStandIn(dialect);
        // The key is stored before connecting, so the page's first read finds it.
        receiver.put(key, value);
        DeviceManager.select(type, model);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
        return Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
    }

    /**
     * Robolectric records started activities without launching them. The CommandSendActivity is
     * therefore built from the captured intent, and its setup is what sends the command list.
     */
    private static void okAndSend(DeviceSettingActivity host) {
        host.findViewById(R.id.button_OK).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();
    }

    @Test
    public void commonPageSendsTheChangedTimeZone() throws Exception {
        DeviceSettingActivity host = open(GnssReceiverStandIn.Dialect.TX, DeviceCommandType.TYPE_COMMAND_TX,
                DeviceType2.TYPE_TX, "GNSS.TIMEZONE", "8");
        CustomTextViewLayoutSelect zone = host.findViewById(R.id.layoutSelect_TimeZone);
        // Receiver value 8 shows as id 800, and id 100 is sent as 1, so the id is the zone times
        // 100.
        waitFor(() -> zone.getVisibility() == View.VISIBLE && zone.getSelectedId() == 800);

        zone.setSelectedId(100);
        okAndSend(host);
        waitFor(() -> "1".equals(receiver.get("GNSS.TIMEZONE")));
    }

    @Test
    public void alphaPageSendsTheUsbChannel() throws Exception {
        DeviceSettingActivity host = open(GnssReceiverStandIn.Dialect.ALPHA, DeviceCommandType.TYPE_COMMAND_ALPHA,
                DeviceType2.TYPE_FMI_ALPHA, "DEVICE.USB.CHANNEL", "2");
        CustomTextViewLayoutSelect usb = host.findViewById(R.id.editText_UsbChannel);
        // Here the id equals the channel number: 2 on the receiver shows as id 2.
        waitFor(() -> usb.getSelectedId() == 2);

        usb.setSelectedId(1);
        okAndSend(host);
        waitFor(() -> "1".equals(receiver.get("DEVICE.USB.CHANNEL")));
        // The Alpha page's command list must carry no IMU.RELIABILITY command.
        assertTrue(receiver.getReceived().stream().noneMatch(line -> line.contains("IMU.RELIABILITY")));
    }
}
