/*
 * Holds a geodetic position as mutable b, l and h doubles, plus the coordinate system kept by
 * LocationSystem. The two constructors without a system leave it to LocationSystem's no-argument
 * constructor, while the four-argument one passes it up through super. toString joins the values
 * and getSystem() for logs.
 */
package com.qx.wz.algo.bean;

import com.qx.wz.algo.LocationSystemEnum;

/** A geodetic point: latitude b and longitude l in degrees, ellipsoidal height h, in a coordinate system. */
public class BLH extends LocationSystem {
    private double b;
    private double l;
    private double h;

    public BLH() {
    }

    public BLH(double b, double l, double h) {
        this.b = b;
        this.l = l;
        this.h = h;
    }

    public BLH(LocationSystemEnum system, double b, double l, double h) {
        super(system);
        this.b = b;
        this.l = l;
        this.h = h;
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    @Override
    public String toString() {
        return "BLH{" + "b=" + b + ", l=" + l + ", h=" + h + ", system=" + getSystem() + '}';
    }
}
