/*
 * Runs the same read-then-apply check inline for the TX dialect. Three rates are seeded on a local
 * receiver and the shared CommandSender connects. The screen is built and polled until the GGA and
 * GSV selectors show the read values. GSA is then set to id 0 and Apply is clicked. The test waits
 * until GSA is written off, VTG is written and the success toast shows, then checks that GGA and
 * GSV kept their rates.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandSender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.gnss.GnssReceiverStandIn;

/** The TX receiver's NMEA screen reads the output rates from the receiver and sends the changed ones. */
@RunWith(RobolectricTestRunner.class)
public class NmeaConfigSettingTxTest {
    private GnssReceiverStandIn receiver;

    @After
    public void tearDown() throws Exception {
        // Disconnects the sender before closing the receiver it is connected to.
        CommandSender.getInstance().disconnect();
        receiver.close();
    }

    /**
     * Polls for up to 20 seconds, with a 20 ms real sleep and 200 ms of main-looper time per
     * round, and ends with an assertion.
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
    public void readsTheRatesAndSendsTheChangedOnes() throws Exception {
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.TX);
        // The selector shows these values times 1000: "0.5" reads as 500 and "10" as 10000, as the
        // wait below expects.
        receiver.put("GNSS.NMEA.GGA", "0.5");
        receiver.put("GNSS.NMEA.GSA", "1");
        receiver.put("GNSS.NMEA.GSV", "10");
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));

        NmeaConfigSettingActivity_TX screen = Robolectric.buildActivity(NmeaConfigSettingActivity_TX.class).setup().get();
        CustomTextViewLayoutSelect gga = screen.findViewById(R.id.layoutSelect_GPGGA);
        CustomTextViewLayoutSelect gsa = screen.findViewById(R.id.layoutSelect_GPGSA);
        CustomTextViewLayoutSelect gsv = screen.findViewById(R.id.layoutSelect_GPGSV);
        // Waiting for both GSV and GGA makes sure the whole read has landed before GSA is changed.
        waitFor(() -> gsv.getSelectedId() == 10000 && gga.getSelectedId() == 500);

        gsa.setSelectedId(0);
        screen.findViewById(R.id.button_Apply).performClick();
        // This dialect writes off as lower-case "off". VTG is not seeded, so a non-null value
        // means the apply wrote it.
        waitFor(() -> "off".equals(receiver.get("GNSS.NMEA.GSA")) && receiver.get("GNSS.NMEA.VTG") != null
                && screen.getString(R.string.string_prompt_message_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        // The values are compared as numbers, so a written "0.50" would pass as well as "0.5".
        assertEquals(0.5, Double.parseDouble(receiver.get("GNSS.NMEA.GGA")), 1e-9);
        assertEquals(10, Double.parseDouble(receiver.get("GNSS.NMEA.GSV")), 1e-9);
    }
}
