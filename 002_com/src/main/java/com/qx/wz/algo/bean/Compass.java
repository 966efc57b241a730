package com.qx.wz.algo.bean;

/** Which way to walk from one point to another, with the remaining offsets. */
public class Compass {
    private final boolean e, w, s, n;
    private final double dX, dY;

    public Compass(boolean e, boolean w, boolean s, boolean n, double dX, double dY) {
        this.e = e;
        this.w = w;
        this.s = s;
        this.n = n;
        this.dX = dX;
        this.dY = dY;
    }

    public boolean isE() { return e; }

    public boolean isW() { return w; }

    public boolean isS() { return s; }

    public boolean isN() { return n; }

    public double getdX() { return dX; }

    public double getdY() { return dY; }
}
