package com.melvilor.survey;

import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.location.LocationManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.gnss.GnssReceiverStandIn;

/** The receiver's NMEA sentences, shared by the tests: a sentence with its checksum, and a fix sent until the app has it. */
public final class ReceiverFixes {

    private ReceiverFixes() {
    }

    /** The sentence with its "*XX" checksum. */
    public static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    /**
     * The GGA sentence of a position of this quality at latitude north and longitude east (degrees), height metres above
     * the geoid (which lies 8 m above the ellipsoid), 18 satellites, corrections 1.5 s old from station 12.
     */
    public static String gga(double latitude, double longitude, double height, int quality) {
        int latDegrees = (int) latitude;
        int lonDegrees = (int) longitude;
        return nmea(String.format(Locale.US, "GNGGA,023040.00,%02d%07.4f,N,%03d%07.4f,E,%d,18,0.7,%.3f,M,8.000,M,1.5,0012",
                latDegrees, (latitude - latDegrees) * 60, lonDegrees, (longitude - lonDegrees) * 60, quality, height));
    }

    /**
     * The receiver reports a fixed position there until the condition holds, the main looper running in between
     * (30 s at most); whether it holds.
     */
    public static boolean reportUntil(GnssReceiverStandIn receiver, double latitude, double longitude, double height,
            BooleanSupplier done) throws Exception {
        String sentence = gga(latitude, longitude, height, 4);
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            receiver.emit(sentence);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    /** The receiver reports a fixed position there until LocationManager has it; the ground point's grid coordinate. */
    public static tagNEhCoord report(GnssReceiverStandIn receiver, double latitude, double longitude, double height) throws Exception {
        reportUntil(receiver, latitude, longitude, height, () -> Math.abs(LocationManager.getInstance().getLatitude() - latitude) <= 1e-9);
        ShadowLooper.idleMainLooper();
        return LocationManager.getInstance().getLocalCoord();
    }
}
