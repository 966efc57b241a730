package com.qx.wz.sdk.bean;

/** Antenna height measurement chosen in the SDK configuration. */
public enum MeasureMode {
    DEFAULT(0),
    ALTITUDE_HEIGHT(1),
    TILT_HEIGHT(2);

    private final int value;

    MeasureMode(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
