package com.qx.wz.sdk.util;

/** Number input from the SDK's text fields. */
public final class StrParserUtil {

    /** The "not a number" marker of the angle parsers (DPUtil), which DataModel.isDoubleInvalid rejects. */
    public static final double DOUBLE_PARSER_ERROR = Double.MAX_VALUE;

    private StrParserUtil() {
    }

    /** The number in the text; NumberFormatException when there is none, so callers can say "input error". */
    public static double parserDouble(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        return Double.parseDouble(text.trim());
    }

    /** The number in the text, or defaultValue when there is none. */
    public static double parserDouble(String text, double defaultValue) {
        try {
            return parserDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
