/*
 * Units a speed (the receiver's velocity) is shown in. Speeds are carried in meters per second;
 * convert turns them into this unit.
 */
package com.melvilor.base;

public enum SpeedUnit {
    UNIT_TYPE_M_S(0, "m/s", 1.0),
    UNIT_TYPE_KM_H(1, "km/h", 3.6),
    UNIT_TYPE_MPH(2, "mph", 3600.0 / 1609.344),
    UNIT_TYPE_KNOT(3, "kn", 3600.0 / 1852.0);

    private final int code;
    private final String symbol;
    private final double factor;

    SpeedUnit(int code, String symbol, double factor) {
        this.code = code;
        this.symbol = symbol;
        this.factor = factor;
    }

    public int getCode() {
        return code;
    }

    /** The unit with the code; an unknown code gives meters per second. */
    public static SpeedUnit fromCode(int code) {
        for (SpeedUnit item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return UNIT_TYPE_M_S;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDisplayName() {
        return symbol;
    }

    /** A speed in meters per second in this unit. */
    public double convert(double metersPerSecond) {
        return metersPerSecond * factor;
    }
}
