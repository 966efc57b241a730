/*
 * Plane geometry on survey points.
 */
package cad.export.model;

public class GeoCalculator {

    /**
     * The centre of the circle through the three points in the plane, at their mean height; null
     * when they lie on one line.
     */
    public GeoPoint2 fromThreePoints(GeoPoint2 a, GeoPoint2 b, GeoPoint2 c) {
        double bn = b.north - a.north;
        double be = b.east - a.east;
        double cn = c.north - a.north;
        double ce = c.east - a.east;
        double d = 2.0 * (bn * ce - be * cn);
        if (Math.abs(d) < 1e-9) {
            return null;
        }
        double b2 = bn * bn + be * be;
        double c2 = cn * cn + ce * ce;
        GeoPoint2 centre = new GeoPoint2();
        centre.north = a.north + (ce * b2 - be * c2) / d;
        centre.east = a.east + (bn * c2 - cn * b2) / d;
        centre.height = (a.height + b.height + c.height) / 3.0;
        return centre;
    }
}
