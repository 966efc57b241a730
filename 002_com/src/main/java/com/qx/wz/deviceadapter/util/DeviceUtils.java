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
