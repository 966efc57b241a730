/*
 * Text formatting used by every screen and export. Numbers get a decimal point whatever the display
 * language (printf formats run in the root locale). Without a count, decimals are the distance
 * decimals of the settings (SystemConfig sets defaultDecimals); trimZeros drops trailing zeros
 * ("1.500" shows as "1.5", "2.000" as "2"). Also point-name counting and file-name checks.
 */
package com.melvilor.base;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /** Decimals of formatDouble(value) and formatDouble(value, trimZeros); SystemConfig's setting. */
    public static int defaultDecimals = 3;

    private static final String ILLEGAL_FILE_CHARS = "\\/:*?\"<>|";

    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public static String formatDouble(double value) {
        return formatDouble(value, defaultDecimals, false);
    }

    public static String formatDouble(double value, boolean trimZeros) {
        return formatDouble(value, defaultDecimals, trimZeros);
    }

    public static String formatDouble(double value, int decimals) {
        return formatDouble(value, decimals, false);
    }

    /** The value rounded half up to the decimals; "-0" shows as "0". */
    public static String formatDouble(double value, int decimals, boolean trimZeros) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        String text = BigDecimal.valueOf(value).setScale(Math.max(0, decimals), BigDecimal.ROUND_HALF_UP).toPlainString();
        if (trimZeros && text.contains(".")) {
            text = text.replaceAll("0+$", "");
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text.matches("-0(\\.0*)?") ? text.substring(1) : text;
    }

    /** The exact decimal text of the value, without exponent or trailing zeros. */
    public static String toPlainString(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** A number text without trailing zeros behind its point. */
    public static String trimNumber(String number) {
        if (!number.contains(".")) {
            return number;
        }
        String text = number.replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    /** The text URL-encoded (UTF-8), fit for a name or a query value. */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** A button text marked as having content ("Note" becomes "Note *"); marking twice keeps one mark. */
    public static String markText(String text) {
        return text.endsWith(" *") ? text : text + " *";
    }

    public static String valueOf(double value) {
        return formatDouble(value, true);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    public static String incrementName(String name) {
        return incrementName(name, 1);
    }

    /**
     * The next point name: the last run of digits counts up by step, keeping its zero padding
     * ("P009" gives "P010", "A1B" gives "A2B"); a name without digits gets step appended ("P" gives
     * "P1").
     */
    public static String incrementName(String name, int step) {
        Matcher matcher = Pattern.compile("(\\d+)(\\D*)$").matcher(name);
        if (!matcher.find()) {
            return name + step;
        }
        String digits = matcher.group(1);
        String next = new java.math.BigInteger(digits).add(java.math.BigInteger.valueOf(step)).toString();
        if (next.startsWith("-")) {
            next = "0";
        }
        while (next.length() < digits.length()) {
            next = "0" + next;
        }
        return name.substring(0, matcher.start(1)) + next + matcher.group(2);
    }

    /** The name holds a character no file name may hold (\ / : * ? " < > | or a control). */
    public static boolean hasIllegalChars(String name) {
        for (char c : name.toCharArray()) {
            if (c < 0x20 || ILLEGAL_FILE_CHARS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The name with each character no file name may hold replaced by "_". */
    public static String toValidFileName(String name) {
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            builder.append(c < 0x20 || ILLEGAL_FILE_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return builder.toString();
    }

    /**
     * A mileage as chainage: kilometres, "+" and metres with three decimals (1234.5 is K1+234.500),
     * with the "K" when prefixed and with the kilometres padded to three digits when padded.
     */
    public static String formatMileage(double mileage, boolean prefixed, boolean padded) {
        String sign = mileage < 0 ? "-" : "";
        double value = Math.abs(mileage);
        long km = (long) Math.floor(value / 1000.0);
        double m = value - km * 1000.0;
        if (Math.round(m * 1000.0) >= 1000000L) {
            km++;
            m = 0.0;
        }
        return format("%s%s%s+%07.3f", prefixed ? "K" : "", sign, padded ? format("%03d", km) : String.valueOf(km), m);
    }
}
