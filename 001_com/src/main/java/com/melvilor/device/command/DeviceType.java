package com.melvilor.device.command;

/** Kind of instrument the app works with. */
public enum DeviceType {
    TYPE_GNSS(0),
    TYPE_TPS(1);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give TYPE_GNSS. */
    public static DeviceType fromValue(int value) {
        for (DeviceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_GNSS;
    }
}
