package com.qx.wz.device.enumeration;

/** Antenna height measurement sent to the receiver. */
public enum MeasureMode {
    DEFAULT(0),
    ALTITUDE_HEIGHT(1),
    TILT_HEIGHT(2);

    private final int value;

    MeasureMode(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
