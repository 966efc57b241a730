/*
 * Tests the NMEA output screen of three dialects through one helper, readThenTurnGsaOff. The
 * helper seeds a local receiver with GSA and GSV rates under that dialect's keys and connects the
 * shared CommandSender. It then builds the dialect's screen and waits for the GSV selector to show
 * the rate it read. Finally it switches GSA to id 0, clicks Apply, and waits for the VTG key and
 * the success toast. Each test then checks how its dialect writes GSA off and that GSV kept its
 * rate. The pairs used show the selector id is the receiver's number times 1000 for plain numbers
 * ("10" shows as 10000, "2" as 2000), while the ALPHA value "0.5Hz" shows as 2000.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** Each dialect's NMEA screen reads the output rates from the receiver and sends the changed ones. */
@RunWith(RobolectricTestRunner.class)
public class NmeaConfigSettingTest {
    /**
     * Created inside the helper and closed in tearDown after the sender disconnects.
     */
    private GnssReceiverStandIn receiver;

    @After
    public void tearDown() throws Exception {
        CommandSender.getInstance().disconnect();
        receiver.close();
    }

    /**
     * Polls for up to 20 seconds, sleeping 20 ms for the socket thread and advancing the main
     * looper 200 ms per round. It then asserts the condition one final time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Connects to a receiver holding GSA and GSV under the two keys, opens the screen, waits for GSV to show
     *  gsvShown, turns GSA off and applies; returns once the last sentence (VTG) is set and the success toast shows. */
    private <T extends Activity> void readThenTurnGsaOff(GnssReceiverStandIn.Dialect dialect, Class<T> screenClass,
            String gsaKey, String gsvKey, String gsvValue, int gsvShown, String vtgKey) throws Exception {
        receiver = new GnssReceiverStandIn(dialect);
        // ALPHA rates carry an "Hz" suffix and the other dialects use plain numbers, so GSA is
        // seeded as on in each dialect's own form.
        receiver.put(gsaKey, dialect == GnssReceiverStandIn.Dialect.ALPHA ? "1Hz" : "1");
        receiver.put(gsvKey, gsvValue);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));

        T screen = Robolectric.buildActivity(screenClass).setup().get();
        CustomTextViewLayoutSelect gsa = screen.findViewById(R.id.layoutSelect_GPGSA);
        CustomTextViewLayoutSelect gsv = screen.findViewById(R.id.layoutSelect_GPGSV);
        // The GSV selector changes only after the screen's read has been answered, so Apply is
        // clicked only once the read is done.
        waitFor(() -> gsv.getSelectedId() == gsvShown);

        // Id 0 is the choice that the tests below find written as "Off" or 0.
        gsa.setSelectedId(0);
        screen.findViewById(R.id.button_Apply).performClick();
        // VTG is never seeded, so get returns null until the apply writes that key. A non-null
        // value therefore proves the write reached VTG.
        waitFor(() -> receiver.get(vtgKey) != null
                && screen.getString(R.string.string_prompt_message_succeeded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void foraReadsTheRatesAndSendsTheChangedOnes() throws Exception {
        readThenTurnGsaOff(GnssReceiverStandIn.Dialect.ALPHA, NmeaConfigSettingActivity_Fora.class,
                "ROVER.NMEA_MSG_RATE.GSA", "ROVER.NMEA_MSG_RATE.GSV", "0.5Hz", 2000, "ROVER.NMEA_MSG_RATE.VTG");
        // The ALPHA dialect writes GSA off as the word "Off".
        assertEquals("Off", receiver.get("ROVER.NMEA_MSG_RATE.GSA"));
        // The "Hz" suffix is stripped before comparing, so 0.5 read in is 0.5 written out.
        assertEquals(0.5, Double.parseDouble(receiver.get("ROVER.NMEA_MSG_RATE.GSV").replace("Hz", "")), 1e-9);
    }

    @Test
    public void gartaTorReadsTheRatesAndSendsTheChangedOnes() throws Exception {
        readThenTurnGsaOff(GnssReceiverStandIn.Dialect.GOOD_SURVEY, NmeaConfigSettingActivity_GartaTor.class,
                "hc_gnss_nmea.gpgsa", "hc_gnss_nmea.gpgsv", "10", 10000, "hc_gnss_nmea.gpvtg");
        // This dialect writes off as a number equal to 0; the value is compared numerically, not
        // as text.
        assertEquals(0, Double.parseDouble(receiver.get("hc_gnss_nmea.gpgsa")), 1e-9);
        assertEquals(10, Double.parseDouble(receiver.get("hc_gnss_nmea.gpgsv")), 1e-9);
    }

    @Test
    public void jmsReadsTheRatesAndSendsTheChangedOnes() throws Exception {
        readThenTurnGsaOff(GnssReceiverStandIn.Dialect.JMS, NmeaConfigSettingActivity_Jms.class,
                "GNSS.OUTPUT.GPGSA", "GNSS.OUTPUT.GPGSV", "2", 2000, "GNSS.OUTPUT.GPVTG");
        assertEquals(0, Double.parseDouble(receiver.get("GNSS.OUTPUT.GPGSA")), 1e-9);
        assertEquals(2, Double.parseDouble(receiver.get("GNSS.OUTPUT.GPGSV")), 1e-9);
    }
}
