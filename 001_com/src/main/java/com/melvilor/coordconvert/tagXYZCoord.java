/*
 * An earth-centred, earth-fixed cartesian position in metres.
 */
package com.melvilor.coordconvert;

/**
 * Holds three coordinates that can each be changed, set together by the three-argument constructor
 * or one at a time by the setters, with no check on the values.
 */
public class tagXYZCoord {
    private double x;
    private double y;
    private double z;

    /**
     * Leaves x, y and z at 0.0, which in this earth-centred frame is the earth's centre.
     */
    public tagXYZCoord() {
    }

    public tagXYZCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
