/*
 * One triangle of a triangle net: its three corners (x, y, z each).
 */
package com.melvilor.trianglelib;

public class tagTriangleItem {
    private final double[] c;

    tagTriangleItem(double[] a, double[] b, double[] d) {
        c = new double[] {a[0], a[1], a[2], b[0], b[1], b[2], d[0], d[1], d[2]};
    }

    public double x1() { return c[0]; }
    public double y1() { return c[1]; }
    public double z1() { return c[2]; }
    public double x2() { return c[3]; }
    public double y2() { return c[4]; }
    public double z2() { return c[5]; }
    public double x3() { return c[6]; }
    public double y3() { return c[7]; }
    public double z3() { return c[8]; }
}
