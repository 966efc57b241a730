package com.qx.wz.locations.internal;

/** Checks that a text is one NMEA GGA sentence before it goes to a correction source. */
final class GgaUtil {

    private GgaUtil() {
    }

    /** "$xxGGA,...*hh" with a matching checksum. */
    static boolean isGgaSentence(String gga) {
        if (gga == null) {
            return false;
        }
        String text = gga.trim();
        int star = text.lastIndexOf('*');
        if (!text.startsWith("$") || text.length() < 7 || !text.startsWith("GGA", 3) || star < 0 || star + 3 > text.length()) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= text.charAt(i);
        }
        return text.substring(star + 1, star + 3).equalsIgnoreCase(String.format("%02X", sum));
    }
}
