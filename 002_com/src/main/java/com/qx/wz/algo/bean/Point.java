package com.qx.wz.algo.bean;

import com.qx.wz.algo.LocationSystemEnum;

/** A plane point (north x, east y, height h) in a coordinate system; the same shape as xyh. */
public class Point extends xyh {
    public Point() {
    }

    public Point(double x, double y, double h) {
        super(x, y, h);
    }

    public Point(LocationSystemEnum system, double x, double y, double h) {
        super(system, x, y, h);
    }
}
