package com.qx.wz.sdk.bean;

/** Correction link chosen in the SDK configuration. */
public enum StationWorkMode {
    THIN_HAND(1),
    STAR_MOMENT(2),
    RADIO_STATION_INNER(3),
    RADIO_STATION_OUTER(4);

    private final int value;

    StationWorkMode(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
