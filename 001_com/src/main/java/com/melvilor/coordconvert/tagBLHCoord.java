/*
 * A geodetic position: latitude and longitude in decimal degrees (north and east positive) and
 * the ellipsoidal height in metres. toString gives "latitude,longitude,height", the text that the
 * base start screens pass to each other and parse back.
 */
package com.melvilor.coordconvert;

public class tagBLHCoord {
    private double latitude;
    private double longitude;
    private double height;

    public tagBLHCoord() {
    }

    public tagBLHCoord(double latitude, double longitude, double height) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.height = height;
    }

    public void set(tagBLHCoord other) {
        latitude = other.latitude;
        longitude = other.longitude;
        height = other.height;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + "," + height;
    }
}
