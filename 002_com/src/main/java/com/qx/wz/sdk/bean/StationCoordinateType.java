package com.qx.wz.sdk.bean;

/** Coordinate frame chosen in the SDK configuration. */
public enum StationCoordinateType {
    QXWZ_84(1),
    ITRF2008(2),
    QXWZ_2000(3);

    private final int value;

    StationCoordinateType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
