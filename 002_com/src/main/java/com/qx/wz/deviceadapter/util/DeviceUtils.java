package com.qx.wz.deviceadapter.util;

import com.qx.wz.common.bean.QxLocation;

import java.util.ArrayList;
import java.util.List;

/** NMEA helpers for the device adapters and providers. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The complete "$...*hh" sentences in a chunk of text, in order. */
    public static List<String> splitNmeasFromString(String text) {
        List<String> nmeas = new ArrayList<>();
        if (text == null) {
            return nmeas;
        }
        int start = text.indexOf('$');
        while (start >= 0) {
            int star = text.indexOf('*', start);
            if (star < 0 || star + 3 > text.length()) {
                break;
            }
            String sentence = text.substring(start, star + 3);
            int next = sentence.indexOf('$', 1);
            if (next > 0) {
                start += next;
                continue;
            }
            nmeas.add(sentence);
            start = text.indexOf('$', star + 3);
        }
        return nmeas;
    }

    private static String sLastGga;
    private static String sLastRmc;

    /**
     * Pairs GGA with RMC across calls: the latest of each seen so far is kept, and once both carry
     * the same UTC time they come back as [GGA, RMC] and are forgotten. Otherwise the list is empty.
     */
    public static synchronized List<String> syncGgaAndRmc(List<String> nmeas) {
        List<String> pair = new ArrayList<>(2);
        if (nmeas != null) {
            for (String nmea : nmeas) {
                if (nmea != null && nmea.length() > 6 && nmea.startsWith("GGA", 3)) {
                    sLastGga = nmea;
                } else if (nmea != null && nmea.length() > 6 && nmea.startsWith("RMC", 3)) {
                    sLastRmc = nmea;
                }
            }
        }
        if (sLastGga != null && sLastRmc != null && field(sLastGga, 1).equals(field(sLastRmc, 1))) {
            pair.add(sLastGga);
            pair.add(sLastRmc);
            sLastGga = null;
            sLastRmc = null;
        }
        return pair;
    }

    /**
     * The fix of a [GGA, RMC] pair: position from GGA, speed (knots to m/s), course and UTC date-time
     * from RMC. Null when GGA reports no fix.
     */
    public static QxLocation transferLocationFromNmeas(List<String> ggaAndRmc) {
        if (ggaAndRmc == null || ggaAndRmc.size() < 2 || "0".equals(field(ggaAndRmc.get(0), 6))
                || field(ggaAndRmc.get(0), 6).isEmpty()) {
            return null;
        }
        QxLocation location = getLocationFromGga(ggaAndRmc.get(0));
        String rmc = ggaAndRmc.get(1);
        location.setSpeed((float) (parse(field(rmc, 7)) * 0.514444));
        location.setBearing((float) parse(field(rmc, 8)));
        String time = field(rmc, 1);
        String date = field(rmc, 9);
        if (time.length() >= 6 && date.length() == 6) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("ddMMyyHHmmss", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            try {
                location.setTime(format.parse(date + time.substring(0, 6)).getTime());
            } catch (java.text.ParseException e) {
                // keeps the time of receipt
            }
        }
        return location;
    }

    private static String field(String sentence, int index) {
        String[] f = sentence.split("[,*]", -1);
        return index < f.length ? f[index] : "";
    }

    /**
     * The fix of a GGA sentence: latitude and longitude in degrees (ddmm.mmmm to degrees, S and W
     * negative) and altitude as antenna height above mean sea level plus the geoid separation.
     */
    public static QxLocation getLocationFromGga(String gga) {
        QxLocation location = new QxLocation("device");
        String[] f = gga.split(",", -1);
        if (f.length < 12) {
            return location;
        }
        location.setLatitude(toDegrees(f[2], 2) * ("S".equals(f[3]) ? -1 : 1));
        location.setLongitude(toDegrees(f[4], 3) * ("W".equals(f[5]) ? -1 : 1));
        location.setAltitude(parse(f[9]) + parse(f[11]));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static double toDegrees(String value, int degreeDigits) {
        if (value.length() <= degreeDigits) {
            return 0;
        }
        return parse(value.substring(0, degreeDigits)) + parse(value.substring(degreeDigits)) / 60.0;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
