package com.qx.wz.device.enumeration;

/** Receiver correction link; the value is the one LINK.CURRENT carries. */
public enum DeviceDiffMode {
    DEFAULT(-1),
    THIN_HAND(1),
    STAR_MOMENT(2),
    RADIO_STATION_INNER(3),
    RADIO_STATION_OUTER(4),
    STAR_STAION(5);

    private final int value;

    DeviceDiffMode(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
