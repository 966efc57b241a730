package com.qx.wz.device.bean;

/** Coordinate frame of the receiver's network corrections; the value is the one LINK.NETWORK.COORD carries. */
public enum CoordSystem {
    DEFAULT(-1),
    WGS84(1),
    ITRF2008(2),
    CGCS2000(3);

    private final int value;

    CoordSystem(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
