/*
 * Parses one GGA sentence into its comma-separated fields so callers can read typed values or
 * overwrite the position. The constructor validates the text through SentenceValidator and keeps
 * the fields in an array. The getters parse from that array on demand, and setPosition rewrites
 * its entries in place. toString joins the current array and recomputes the checksum, so edits
 * appear only in later toString output.
 */
package com.qx.wz.parser;

import com.qx.wz.parser.sentence.SentenceValidator;
import com.qx.wz.parser.util.Position;

import java.util.Locale;

/**
 * Reads and edits a GGA sentence: time, position, fix quality, satellites, HDOP, altitude,
 * geoid separation, differential age and station. toString gives the sentence with a fresh
 * checksum.
 */
public class GGAParser {
    /**
     * These are indexes into the fields array, where index 0 holds the address such as GPGGA.
     */
    private static final int TIME = 1, LAT = 2, LAT_HEM = 3, LON = 4, LON_HEM = 5, QUALITY = 6, SATELLITES = 7,
            HDOP = 8, ALTITUDE = 9, DGPS_AGE = 13;

    /** The GGA fix quality indicator. */
    public enum FixQuality {
        INVALID, GPS, DGPS, PPS, RTK, FLOAT_RTK, ESTIMATED, MANUAL, SIMULATED;

        /**
         * The code is the ordinal, so the constant order must match the GGA quality numbers;
         * reordering the constants shifts every code.
         */
        public int toInt() {
            return ordinal();
        }

        public static FixQuality valueOf(int value) {
            // Only 0 through 8 are accepted.
            if (value < 0 || value >= values().length) throw new IllegalArgumentException("fix quality " + value);
            return values()[value];
        }
    }

    private final String[] fields;

    /** Throws IllegalArgumentException unless the text is a valid GGA sentence. */
    public GGAParser(String nmea) {
        if (!SentenceValidator.isValid(nmea)) throw new IllegalArgumentException("Invalid sentence: " + nmea);
        String s = nmea.trim();
        int star = s.indexOf('*');
        String body = s.substring(1, star < 0 ? s.length() : star);
        // The -1 limit keeps trailing empty fields, so the array has one entry per comma-separated
        // slot even when the last ones are blank.
        fields = body.split(",", -1);
        // At least 15 fields are required so every index up to DGPS_AGE is in range.
        if (!fields[0].endsWith("GGA") || fields.length < 15) throw new IllegalArgumentException("Not a GGA sentence: " + nmea);
    }

    private String field(int i) {
        // A blank field throws here rather than reaching a parse call as an empty string.
        if (fields[i].isEmpty()) throw new IllegalStateException("GGA field " + i + " is empty");
        return fields[i];
    }

    private static double degrees(String ddmm, int degreeDigits) {
        // Example: "3112.5000" with 2 degree digits gives 31 + 12.5/60 = 31.2083333.
        double deg = Double.parseDouble(ddmm.substring(0, degreeDigits));
        return deg + Double.parseDouble(ddmm.substring(degreeDigits)) / 60.0;
    }

    /** Latitude and longitude (throws when either is missing) and the altitude (0 when missing). */
    public Position getPosition() {
        double lat = degrees(field(LAT), 2) * ("S".equals(field(LAT_HEM)) ? -1 : 1);
        double lon = degrees(field(LON), 3) * ("W".equals(field(LON_HEM)) ? -1 : 1);
        // Unlike latitude and longitude, a blank altitude is read as 0 instead of throwing.
        double alt = fields[ALTITUDE].isEmpty() ? 0 : Double.parseDouble(fields[ALTITUDE]);
        return new Position(lat, lon, alt);
    }

    /** Writes the position's latitude, longitude and altitude into the sentence. */
    public void setPosition(Position p) {
        // Absolute values go into the number fields and the signs into the hemisphere letters.
        fields[LAT] = ddmm(Math.abs(p.getLatitude()), "%02d");
        fields[LAT_HEM] = p.getLatitude() < 0 ? "S" : "N";
        fields[LON] = ddmm(Math.abs(p.getLongitude()), "%03d");
        fields[LON_HEM] = p.getLongitude() < 0 ? "W" : "E";
        // Locale.US keeps a dot as the decimal separator whatever the default locale is.
        fields[ALTITUDE] = String.format(Locale.US, "%.3f", p.getAltitude());
    }

    private static String ddmm(double deg, String degreeFormat) {
        int d = (int) deg;
        // Example: 31.5 gives d = 31 and m = 30, written with the %02d format as "3130.000000".
        double m = (deg - d) * 60;
        // If the minutes would round to 60.000000 at six decimals, they carry into the degrees so
        // the text never shows 60 minutes; 30.9999999999 becomes "3100.000000".
        if (Math.round(m * 1e6) >= 60_000_000L) {
            d += 1;
            m = 0;
        }
        return String.format(Locale.US, degreeFormat, d) + String.format(Locale.US, "%09.6f", m);
    }

    public String getTime() {
        // The time is returned raw without the empty check, so a blank time comes back as an empty
        // string.
        return fields[TIME];
    }

    public FixQuality getFixQuality() {
        return FixQuality.valueOf(Integer.parseInt(field(QUALITY)));
    }

    public int getSatelliteCount() {
        return Integer.parseInt(field(SATELLITES));
    }

    public double getHorizontalDOP() {
        return Double.parseDouble(field(HDOP));
    }

    public double getDgpsAge() {
        return Double.parseDouble(field(DGPS_AGE));
    }

    @Override
    public String toString() {
        // The checksum is computed over the current fields, so changes from setPosition get a
        // matching checksum, and any line ending from the input is not kept.
        String body = String.join(",", fields);
        return "$" + body + "*" + SentenceValidator.checksum(body);
    }
}
