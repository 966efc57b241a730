/*
 * Keeps a projected plane position, north x, east y and height h, as mutable doubles, plus the
 * LocationSystem coordinate system. Point extends this class and adds only matching constructors,
 * so both types share these getters, setters and toString. The three-value constructors leave the
 * system to the base default.
 */
package com.qx.wz.algo.bean;

import com.qx.wz.algo.LocationSystemEnum;

/** A plane point: north x, east y, height h, in a coordinate system. */
public class xyh extends LocationSystem {
    private double x;
    private double y;
    private double h;

    public xyh() {
    }

    public xyh(double x, double y, double h) {
        this.x = x;
        this.y = y;
        this.h = h;
    }

    public xyh(LocationSystemEnum system, double x, double y, double h) {
        super(system);
        this.x = x;
        this.y = y;
        this.h = h;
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

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    @Override
    public String toString() {
        return "xyh{" + "x=" + x + ", y=" + y + ", h=" + h + ", system=" + getSystem() + '}';
    }
}
