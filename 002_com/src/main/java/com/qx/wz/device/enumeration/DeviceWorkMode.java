package com.qx.wz.device.enumeration;

/** Receiver work mode; the value is the one DEV.WORKMODE carries. */
public enum DeviceWorkMode {
    DEFAULT(-1),
    MOVING_STATION(1),
    REFERENCE_STATION(2),
    STATIC_STATION(3);

    private final int value;

    DeviceWorkMode(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
