/*
 * Builds a triangle net (Delaunay triangulation in x/y, the z values carried along) over the points
 * added, by inserting them one at a time into a triangle that encloses them all and re-triangulating
 * the triangles whose circumcircle holds the new point (Bowyer-Watson). Points that repeat an
 * earlier x/y are left out.
 */
package com.melvilor.trianglelib;

import java.util.ArrayList;
import java.util.List;

public class CTriangleNetCalculate {
    /**
     * Points in the order they were added, each as {x, y, z}; triangulate uses their positions in
     * this list as vertex indices.
     */
    private final List<double[]> points = new ArrayList<>();
    /**
     * The result of the last triangulate call; points added after it appear only once triangulate
     * runs again.
     */
    private final List<tagTriangleItem> triangles = new ArrayList<>();

    public void addPoint(double x, double y, double z) {
        for (double[] p : points) {
            // Exact double equality on x and y only, so a repeat with a different z keeps the z of
            // the first point.
            if (p[0] == x && p[1] == y) {
                return;
            }
        }
        points.add(new double[] {x, y, z});
    }

    public void triangulate() {
        triangles.clear();
        // With fewer than three distinct points the net stays empty and getTriangleCount returns
        // 0.
        if (points.size() < 3) {
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] p : points) {
            minX = Math.min(minX, p[0]);
            minY = Math.min(minY, p[1]);
            maxX = Math.max(maxX, p[0]);
            maxY = Math.max(maxY, p[1]);
        }
        // The enclosing triangle's size: points spanning 10 by 4 give span 10 * 20 + 1 = 201, so
        // its corners lie 201 from the box centre, well outside every point.
        double span = Math.max(maxX - minX, maxY - minY) * 20 + 1;
        double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        // Indices from n upward are the three enclosing corners, which the filter at the end
        // relies on.
        int n = points.size();
        List<double[]> all = new ArrayList<>(points);
        all.add(new double[] {cx - span, cy - span, 0});
        all.add(new double[] {cx + span, cy - span, 0});
        all.add(new double[] {cx, cy + span, 0});
        List<int[]> net = new ArrayList<>();
        net.add(new int[] {n, n + 1, n + 2});
        for (int i = 0; i < n; i++) {
            double[] p = all.get(i);
            List<int[]> bad = new ArrayList<>();
            for (int[] t : net) {
                if (inCircumcircle(all.get(t[0]), all.get(t[1]), all.get(t[2]), p)) {
                    bad.add(t);
                }
            }
            // the boundary of the hole: edges of bad triangles that no other bad triangle shares
            List<int[]> edges = new ArrayList<>();
            for (int[] t : bad) {
                for (int e = 0; e < 3; e++) {
                    int a = t[e], b = t[(e + 1) % 3];
                    boolean shared = false;
                    for (int[] u : bad) {
                        // u != t compares array identity, and the edge counts as shared whichever
                        // direction u holds a and b in.
                        if (u != t && contains(u, a) && contains(u, b)) {
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) {
                        edges.add(new int[] {a, b});
                    }
                }
            }
            // removeAll matches int[] by identity, so it removes exactly the triangle arrays
            // collected in bad.
            net.removeAll(bad);
            for (int[] e : edges) {
                // Each boundary edge closed with the new point gives the triangles that fill the
                // hole.
                net.add(new int[] {e[0], e[1], i});
            }
        }
        for (int[] t : net) {
            // Keeps only triangles whose three corners are all added points, dropping every one
            // that touches the enclosing triangle.
            if (t[0] < n && t[1] < n && t[2] < n) {
                triangles.add(new tagTriangleItem(all.get(t[0]), all.get(t[1]), all.get(t[2])));
            }
        }
    }

    private static boolean contains(int[] t, int v) {
        return t[0] == v || t[1] == v || t[2] == v;
    }

    private static boolean inCircumcircle(double[] a, double[] b, double[] c, double[] p) {
        double ax = a[0] - p[0], ay = a[1] - p[1];
        double bx = b[0] - p[0], by = b[1] - p[1];
        double cx = c[0] - p[0], cy = c[1] - p[1];
        // Determinant of the corners taken relative to p; it is positive when p lies inside the
        // circle of a counter-clockwise triangle.
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
                - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        // Twice the signed area of a, b, c; its sign turns the test around for clockwise
        // triangles, so either winding works.
        double orientation = (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
        return orientation > 0 ? det > 0 : det < 0;
    }

    public int getTriangleCount() {
        return triangles.size();
    }

    /**
     * The index must lie in 0 to getTriangleCount() - 1, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public tagTriangleItem getTriangle(int index) {
        return triangles.get(index);
    }
}
