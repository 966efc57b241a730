package com.qx.wz.device.enumeration;

/** Base station start: from its own fix or from user coordinates. */
public enum StartUpType {
    DEFAULT(-1),
    MANUAL(0),
    AUTO(1);

    private final int value;

    StartUpType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
