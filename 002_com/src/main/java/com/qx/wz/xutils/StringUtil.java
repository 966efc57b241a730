package com.qx.wz.xutils;

import java.util.regex.Pattern;

/** String checks used across the SDK. */
public final class StringUtil {

    private static final Pattern NUMERIC = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

    private StringUtil() {
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /** A plain decimal number with an optional sign and fraction, such as "10", "-3" or "10.00". */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }

    public static String checkNotBlank(String text) {
        return checkNotBlank(text, "string is blank");
    }

    public static String checkNotBlank(String text, String message) {
        if (isBlank(text)) {
            throw new IllegalArgumentException(message);
        }
        return text;
    }

    public static String requireNotBlank(String text) {
        return checkNotBlank(text);
    }

    public static String requireNotBlank(String text, String message) {
        return checkNotBlank(text, message);
    }

    /** Each element is one byte written as two hex digits. */
    public static byte[] Strings2Bytes(String[] hex) {
        byte[] bytes = new byte[hex.length];
        for (int i = 0; i < hex.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex[i], 16);
        }
        return bytes;
    }
}
