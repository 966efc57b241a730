/*
 * Numbers users type and devices send, and the plane and earth geometry the screens compute with.
 * Parsing ignores blanks around the text, reads a decimal comma as a point, and gives 0 for text
 * that is no number. Plane coordinates are north/east in meters; azimuths are degrees clockwise
 * from north, 0..360; earth coordinates are WGS84 latitude/longitude in degrees and heights in
 * meters.
 */
package com.melvilor.base;

import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.tagDateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NumberParser {

    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_F = 1.0 / 298.257223563;

    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whole numbers; a number with decimals is cut toward 0 ("12.7" gives 12). */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        try {
            return Integer.parseInt(value.startsWith("+") ? value.substring(1) : value);
        } catch (NumberFormatException e) {
            return (int) parseDouble(value);
        }
    }

    /** The angle brought into 0 (included) to 360 (excluded) degrees. */
    public static double normalizeAngle(double degrees) {
        double value = degrees % 360.0;
        if (value < 0) {
            value += 360.0;
        }
        return value >= 360.0 ? 0.0 : value;
    }

    /** Azimuth from point 1 to point 2; 0 when they coincide. */
    public static double azimuth(double north1, double east1, double north2, double east2) {
        double dn = north2 - north1;
        double de = east2 - east1;
        if (dn == 0 && de == 0) {
            return 0;
        }
        return normalizeAngle(Math.toDegrees(Math.atan2(de, dn)));
    }

    /** The value less the reference; its size alone when absolute is set. */
    public static double computeResidual(double value, double reference, boolean absolute) {
        double residual = value - reference;
        return absolute ? Math.abs(residual) : residual;
    }

    /** Plane distance between two points. */
    public static double distance(double north1, double east1, double north2, double east2) {
        return Math.hypot(north2 - north1, east2 - east1);
    }

    /** Earth-centred (ECEF) X, Y, Z of a WGS84 position, each put in the first cell of its array. */
    public static void blhToXyz(double latitude, double longitude, double height, double[] x, double[] y, double[] z) {
        double lat = Math.toRadians(latitude);
        double lon = Math.toRadians(longitude);
        double e2 = WGS84_F * (2 - WGS84_F);
        double sinLat = Math.sin(lat);
        double n = WGS84_A / Math.sqrt(1 - e2 * sinLat * sinLat);
        x[0] = (n + height) * Math.cos(lat) * Math.cos(lon);
        y[0] = (n + height) * Math.cos(lat) * Math.sin(lon);
        z[0] = (n * (1 - e2) + height) * sinLat;
    }

    /** Straight (chord) distance between two WGS84 positions. */
    public static double calculateDistance(double lat1, double lon1, double h1, double lat2, double lon2, double h2) {
        double[] x1 = new double[1], y1 = new double[1], z1 = new double[1];
        double[] x2 = new double[1], y2 = new double[1], z2 = new double[1];
        blhToXyz(lat1, lon1, h1, x1, y1, z1);
        blhToXyz(lat2, lon2, h2, x2, y2, z2);
        double dx = x2[0] - x1[0], dy = y2[0] - y1[0], dz = z2[0] - z1[0];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Milliseconds since 1970 of the calendar's moment. */
    public static long toTimeValue(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /** Offset of the calendar's time zone from UTC at its moment, daylight saving included, in ms. */
    public static int getTimeZoneOffset(Calendar calendar) {
        return calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }

    /** Straight (spatial) or, when spatial is false, plane distance between two grid points. */
    public static double calcDistance(tagNEhCoord from, tagNEhCoord to, boolean spatial) {
        double plane = distance(from.getNorth(), from.getEast(), to.getNorth(), to.getEast());
        double dh = spatial ? to.getHeight() - from.getHeight() : 0.0;
        return Math.sqrt(plane * plane + dh * dh);
    }

    /** calcDistance under the name the TPS records call it by. */
    public static double calculateDistance(tagNEhCoord from, tagNEhCoord to, boolean spatial) {
        return calcDistance(from, to, spatial);
    }

    /** A "yyyy-MM-dd HH:mm:ss" local time; other text gives the current time. */
    public static tagDateTime parseDateTime(String text) {
        try {
            return new tagDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text.trim()).getTime());
        } catch (ParseException | RuntimeException e) {
            return new tagDateTime();
        }
    }

    /**
     * GPS week and seconds of the week of a UTC time in ms (fallback when time is 0 or less);
     * GPS time runs 18 leap seconds ahead of UTC from its start on 1980-01-06.
     */
    public static void toGpsWeekTime(long time, long fallback, int[] week, double[] seconds) {
        long utc = time > 0 ? time : fallback;
        double gps = (utc - 315964800000L) / 1000.0 + 18;
        week[0] = (int) Math.floor(gps / 604800.0);
        seconds[0] = gps - week[0] * 604800.0;
    }

    /** Distance in space between two points (north, east, height). */
    public static double spatialDistance(tagNEhCoord a, tagNEhCoord b) {
        double dn = a.getNorth() - b.getNorth();
        double de = a.getEast() - b.getEast();
        double dh = a.getHeight() - b.getHeight();
        return Math.sqrt(dn * dn + de * de + dh * dh);
    }
}
