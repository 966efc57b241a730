/*
 * Lengths of a polyline: the plane length and the slope (3D) length along its points in order.
 */
package cad.export.model;

import java.util.ArrayList;

public class PolylineStats {
    protected final ArrayList<GeoPoint2> points = new ArrayList<>();
    protected double length;
    protected double length3D;

    public void addPoint(GeoPoint2 point) {
        points.add(point);
    }

    public void calculate() {
        length = 0;
        length3D = 0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distanceTo(points.get(i));
            length3D += points.get(i - 1).distance3DTo(points.get(i));
        }
    }

    public double getLength() {
        return length;
    }

    public double getLength3D() {
        return length3D;
    }
}
