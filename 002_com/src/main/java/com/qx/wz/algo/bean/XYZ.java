/*
 * Stores an earth-centred position as three mutable doubles, plus the coordinate system held in
 * LocationSystem. Only the four-argument constructor sets the system explicitly; the others defer
 * to LocationSystem's default. Setters allow changing one axis in place, and toString prints all
 * three values with the system.
 */
package com.qx.wz.algo.bean;

import com.qx.wz.algo.LocationSystemEnum;

/** A geocentric point X, Y, Z in metres, in a coordinate system. */
public class XYZ extends LocationSystem {
    private double x;
    private double y;
    private double z;

    public XYZ() {
    }

    public XYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public XYZ(LocationSystemEnum system, double x, double y, double z) {
        super(system);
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

    @Override
    public String toString() {
        return "XYZ{" + "x=" + x + ", y=" + y + ", z=" + z + ", system=" + getSystem() + '}';
    }
}
