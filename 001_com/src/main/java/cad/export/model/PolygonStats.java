/*
 * Perimeter and area of a polygon given by its points in order (closed back to the first): the
 * plane perimeter and area (shoelace), the slope perimeter, and the area of the polygon in space
 * (half the length of the sum of the edge cross products, which is the plane area for a flat one).
 */
package cad.export.model;

public class PolygonStats extends PolylineStats {
    private double area;
    private double area3D;

    @Override
    public void calculate() {
        super.calculate();
        area = 0;
        area3D = 0;
        if (points.size() < 3) {
            return;
        }
        GeoPoint2 last = points.get(points.size() - 1);
        GeoPoint2 first = points.get(0);
        length += last.distanceTo(first);
        length3D += last.distance3DTo(first);
        double sx = 0, sy = 0, sz = 0;
        for (int i = 0; i < points.size(); i++) {
            GeoPoint2 a = points.get(i);
            GeoPoint2 b = points.get((i + 1) % points.size());
            // x east, y north, z height
            sx += (a.north * b.height) - (a.height * b.north);
            sy += (a.height * b.east) - (a.east * b.height);
            sz += (a.east * b.north) - (a.north * b.east);
        }
        area = Math.abs(sz) / 2;
        area3D = Math.sqrt(sx * sx + sy * sy + sz * sz) / 2;
    }

    public double getArea() {
        return area;
    }

    public double getArea3D() {
        return area3D;
    }
}
