/*
 * Stores one coordinate; the fields are set only by the constructors and read back through the
 * getters.
 */
package com.qx.wz.parser.util;

/** A position in decimal degrees (south and west negative) and metres of altitude. */
public class Position {
    private double latitude;
    private double longitude;
    private double altitude;

    public Position(double latitude, double longitude) {
        // A position made without an altitude gets 0 m, so it reads the same as one measured at
        // exactly 0 m.
        this(latitude, longitude, 0);
    }

    public Position(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    @Override
    public String toString() {
        return "Position{latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + '}';
    }
}
