// Stand-in for the AR-RTK SDK's image point (com.brametor.arrtksdk.algo), which no registry serves.
package com.brametor.arrtksdk.algo;

public class ArRtkPoint2D {
    private final double x, y;

    public ArRtkPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() { return x; }
    public double getY() { return y; }
}
