/*
 * The quality of a GNSS fix, with the number the GGA sentence gives it (0 none, 1 single, 2
 * differential, 4 RTK fixed, 5 RTK float); PPP and the tilt-compensated (TAP) fixes follow.
 */
package com.melvilor.nmeaparse;

public enum FixType {
    FIX_TYPE_INVALID(0, "Invalid"),
    FIX_TYPE_GPS(1, "Single"),
    FIX_TYPE_DGPS(2, "DGPS"),
    FIX_TYPE_FIXED(4, "Fixed"),
    FIX_TYPE_FRTK(5, "Float"),
    FIX_TYPE_PPP(6, "PPP"),
    FIX_TYPE_FIXED_TAP(7, "Fixed (TAP)"),
    FIX_TYPE_FRTK_TAP(8, "Float (TAP)");

    private final int value;
    private final String name;

    FixType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
