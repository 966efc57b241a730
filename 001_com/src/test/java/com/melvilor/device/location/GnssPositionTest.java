package com.melvilor.device.location;

import static com.melvilor.survey.ReceiverFixes.nmea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandSender;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.survey.ReceiverFixes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;
import lib.gnss.event.GpsTimeEvent;
import standin.gnss.GnssReceiverStandIn;

/** The receiver's NMEA sentences reach the position state the survey screens read. */
@RunWith(RobolectricTestRunner.class)
public class GnssPositionTest {
    /**
     * Incremented by onEvent for each GpsTimeEvent posted while this test object is registered.
     */
    private int epochs;

    /** The screens hear of each new position (here on the posting thread). */
    public void onEvent(GpsTimeEvent event) {
        epochs++;
    }

    @Test
    public void fixFromTheReceiverLinkReachesLocationManager() throws Exception {
        // Initialises the app context only when no earlier test has already set it.
        if (AppUtils.context == null) {
            AppUtils.init(RuntimeEnvironment.getApplication());
        }
        // Set before the fix arrives, so the ground height below can be derived from it.
        AntennaSettingManager.getInstance().setHeight(1.8);
        EventBus.getDefault().register(this);
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE)) {
            assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
            LocationManager location = LocationManager.getInstance();
            ReceiverFixes.report(receiver, 31.5, 121.25, 12.5);
            CommandSender.getInstance().disconnect();
            // Unregistered before the asserts, so a failing assert cannot leave this object
            // registered on the default bus.
            EventBus.getDefault().unregister(this);
            assertTrue(epochs > 0);
            assertEquals(31.5, location.getLatitude(), 1e-9);
            assertEquals(121.25, location.getLongitude(), 1e-9);
            assertEquals(20.5, location.getPhaseAltitude(), 1e-9);
            assertEquals(FixType.FIX_TYPE_FIXED, location.getSolutionType());
            assertTrue(location.isPositionValid());
            assertEquals(1.5, location.getAgeOfDiff(), 1e-9);
            // the ground point lies the antenna height below the antenna
            assertEquals(18.7, location.getAltitude(), 1e-9);
            // The same 1.8 m gap must hold between the antenna coordinate and the local
            // coordinate.
            assertEquals(1.8, location.getAntennaNehCoord().getHeight() - location.getLocalCoord().getHeight(), 1e-6);
        }
    }

    @Test
    public void sentencesFillTheFixAndBadOnesAreIgnored() {
        GnssLocationAux fix = new GnssLocationAux();
        // Latitude 4807.0380 S is 48 degrees plus 7.038 minutes, negated for south. The height is
        // the 545.4 m altitude plus the 46.9 m geoid separation, 592.3.
        assertTrue(fix.processNmea(nmea("GPGGA,235959.50,4807.0380,S,01131.0000,W,5,08,0.9,545.4,M,46.9,M,,")));
        assertTrue(fix.processNmea(nmea("GPRMC,235959.50,A,4807.0380,S,01131.0000,W,10.0,84.4,311226,,,A")));
        // GST gives latitude, longitude and height sigmas of 0.03, 0.04 and 0.05. Hrms = √(0.03² +
        // 0.04²) = 0.05, and Vrms is the 0.05 height sigma.
        assertTrue(fix.processNmea(nmea("GPGST,235959.50,1.0,0.5,0.3,30.0,0.03,0.04,0.05")));
        // From the GSA tail of PDOP, HDOP and VDOP, the 1.8 and the 1.5 are kept.
        assertTrue(fix.processNmea(nmea("GNGSA,A,3,01,02,03,04,,,,,,,,,1.8,1.0,1.5")));
        assertEquals(-(48 + 7.038 / 60), fix.getGeoCoord().getLatitude(), 1e-9);
        assertEquals(-(11 + 31.0 / 60), fix.getGeoCoord().getLongitude(), 1e-9);
        assertEquals(592.3, fix.getGeoCoord().getHeight(), 1e-9);
        // GGA fix quality 5 maps to the text Float.
        assertEquals("Float", fix.getSolutionText());
        assertEquals(0.05, fix.getHrms(), 1e-9);
        assertEquals(0.05, fix.getVrms(), 1e-9);
        assertEquals(1.8, fix.getPdop(), 1e-9);
        assertEquals(1.5, fix.getVdop(), 1e-9);
        // The GGA's reference station field is empty, so no station is stored.
        assertNull(fix.getRefStation());

        // the RMC date with the GGA time of day, in UTC
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(fix.getSolutionTime().getTimeInMillis());
        assertEquals(2026, utc.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, utc.get(Calendar.MONTH));
        assertEquals(31, utc.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, utc.get(Calendar.HOUR_OF_DAY));
        // The .50 seconds in the GGA time field become 500 ms.
        assertEquals(500, utc.get(Calendar.MILLISECOND));

        // a wrong checksum changes nothing; a fix of quality 0 drops the solution but not the place
        assertFalse(fix.processNmea("$GPGGA,000000.00,0000.0000,N,00000.0000,E,4,08,0.9,1.0,M,0.0,M,,*00"));
        assertEquals(592.3, fix.getGeoCoord().getHeight(), 1e-9);
        // Quality 0 with empty position fields is still accepted as a sentence.
        assertTrue(fix.processNmea(nmea("GPGGA,000001.00,,,,,0,00,,,M,,M,,")));
        assertEquals(FixType.FIX_TYPE_INVALID, fix.getSolutionType());
        assertFalse(fix.isAuxPositionValid());
        assertEquals(592.3, fix.getGeoCoord().getHeight(), 1e-9);
    }
}
