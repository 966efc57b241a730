/*
 * A grid position of the project's coordinate system: north and east in metres and the local
 * (normal or fitted) height in metres.
 */
package com.melvilor.coordconvert;

public class tagNEhCoord {
    private double north;
    private double east;
    private double height;

    public tagNEhCoord() {
    }

    public tagNEhCoord(double north, double east, double height) {
        this.north = north;
        this.east = east;
        this.height = height;
    }

    public void copyFrom(tagNEhCoord other) {
        north = other.north;
        east = other.east;
        height = other.height;
    }

    public double getNorth() {
        return north;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public double getEast() {
        return east;
    }

    public void setEast(double east) {
        this.east = east;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
