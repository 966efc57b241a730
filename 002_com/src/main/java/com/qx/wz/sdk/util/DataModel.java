package com.qx.wz.sdk.util;

/** Angle display formats of the SDK's inputs and labels, and the invalid-number rule they share. */
public final class DataModel {
    /** 30°15′36.0000″ */
    public static final int ANG_DMS_SYMBOL = 0;
    /** 30:15:36.0000 */
    public static final int ANG_DMS_COLON = 1;
    /** 30.15360000 (D.MMSS) */
    public static final int ANG_DMS_DIGIT = 2;
    /** decimal degrees */
    public static final int ANG_DDD = 3;
    /** seconds of arc */
    public static final int ANG_S = 4;
    /** radians */
    public static final int ANG_RADIAN = 5;
    /** degrees and decimal minutes */
    public static final int ANG_DMM = 6;

    private DataModel() {
    }

    /** NaN, infinity and StrParserUtil.DOUBLE_PARSER_ERROR (what the angle parsers return for bad text). */
    public static boolean isDoubleInvalid(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) || value == StrParserUtil.DOUBLE_PARSER_ERROR;
    }
}
