/*
 * A plane point: north, east and height in meters, with its plane and slope distances to another.
 */
package cad.export.model;

public class GeoPoint2 {
    public double north;
    public double east;
    public double height;

    public void copyFrom(GeoPoint2 other) {
        north = other.north;
        east = other.east;
        height = other.height;
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }

    public double getHeight() {
        return height;
    }

    public double distanceTo(GeoPoint2 other) {
        return Math.hypot(other.north - north, other.east - east);
    }

    public double distance3DTo(GeoPoint2 other) {
        return Math.hypot(distanceTo(other), other.height - height);
    }
}
