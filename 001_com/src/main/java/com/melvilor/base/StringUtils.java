/*
 * Text formatting used by every screen and export: numbers with a given count of decimals,
 * printf-style formats in the root locale (a decimal point whatever the display language).
 */
package com.melvilor.base;

import java.util.Locale;

public class StringUtils {

    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    /** The value rounded half up to the given decimals, with a decimal point; "-0" shows as "0". */
    public static String formatDouble(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        String text = String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
        return text.matches("-0(\\.0*)?") ? text.substring(1) : text;
    }
}
