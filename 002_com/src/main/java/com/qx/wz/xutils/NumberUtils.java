/*
 * Parses trimmed decimal text to int or long and turns any failure into 0 or false. The
 * valid-checks exist because toInt and toLong give 0 both for "0" and for bad text.
 */
package com.qx.wz.xutils;

/** Lenient number parsing: text that isn't a number gives 0. */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static int toInt(String text) {
        // Catching RuntimeException covers NullPointerException from trim on null text as well as
        // NumberFormatException. So " 42 " gives 42, while "4.2", "" and "2147483648" (one past
        // Integer.MAX_VALUE) give 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isIntValid(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isLongValid(String text) {
        try {
            Long.parseLong(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
