package com.qx.wz.sdk.bean;

/** Station role chosen in the SDK configuration. */
public enum BaseStationType {
    MOVING_STATION(1),
    REFERENCE_STATION(2),
    STATIC_STATION(3);

    private final int value;

    BaseStationType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
