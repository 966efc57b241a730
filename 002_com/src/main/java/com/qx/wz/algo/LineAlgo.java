package com.qx.wz.algo;

import com.qx.wz.algo.bean.Point;

import java.util.List;

/** Line computations; QxLineAlgo supplies the library-backed ones. */
public abstract class LineAlgo {

    /** Length of the straight line from the first point to the last. */
    public double calLineDistance(List<Point> points) {
        if (points == null || points.size() < 2) return 0;
        Point a = points.get(0), b = points.get(points.size() - 1);
        return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
    }

    public abstract double calPolyLineDistance(List<Point> points);

    /** Length of the circular arc through the first, middle and last point. */
    public double calArcDistance(List<Point> points) {
        if (points == null || points.size() < 3) return calLineDistance(points);
        Point a = points.get(0), m = points.get(points.size() / 2), b = points.get(points.size() - 1);
        double ab = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
        double am = Math.hypot(m.getX() - a.getX(), m.getY() - a.getY());
        double mb = Math.hypot(b.getX() - m.getX(), b.getY() - m.getY());
        double cross = (m.getX() - a.getX()) * (b.getY() - a.getY()) - (m.getY() - a.getY()) * (b.getX() - a.getX());
        if (cross == 0) return ab;
        double r = ab * am * mb / (2 * Math.abs(cross));
        // An obtuse angle at m puts m on the minor arc; an acute one on the major arc.
        double half = Math.asin(Math.min(1, ab / (2 * r)));
        boolean minor = am * am + mb * mb < ab * ab;
        return r * (minor ? 2 * half : 2 * Math.PI - 2 * half);
    }

    public abstract void divideLine(Point p1, Point p2, int count, double height, OnePointCallbak callbak);

    public abstract void divideLineRemoveCallback();

    /** Hands every vertex after the first to the callback. */
    public void dividePolyLine(List<Point> points, OnePointCallbak callbak) {
        if (points == null || callbak == null) return;
        for (int i = 1; i < points.size(); i++) callbak.onOnePointChanged(points.get(i));
    }
}
