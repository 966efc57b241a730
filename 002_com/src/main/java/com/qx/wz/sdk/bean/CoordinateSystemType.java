package com.qx.wz.sdk.bean;

/** Kind of coordinates a Point holds. */
public enum CoordinateSystemType {
    GEODETIC_COORDINATE(0);

    private final int value;

    CoordinateSystemType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
