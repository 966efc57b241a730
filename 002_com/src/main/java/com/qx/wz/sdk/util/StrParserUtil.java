package com.qx.wz.sdk.util;

/** Number input from the SDK's text fields. */
public final class StrParserUtil {

    private StrParserUtil() {
    }

    /** The number in the text; NumberFormatException when there is none, so callers can say "input error". */
    public static double parserDouble(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        return Double.parseDouble(text.trim());
    }
}
