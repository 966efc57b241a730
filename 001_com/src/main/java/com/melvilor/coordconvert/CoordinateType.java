/*
 * How a point's coordinates were entered or stored: grid (north, east, height) or geodetic
 * (latitude, longitude, height). The value is the code kept in the point tables.
 */
package com.melvilor.coordconvert;

public enum CoordinateType {
    TYPE_COORD_NEH(0),
    TYPE_COORD_BLH(1);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
