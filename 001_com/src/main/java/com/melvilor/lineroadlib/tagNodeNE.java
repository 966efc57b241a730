/*
 * A plane node of a route (a vertex of a line, curve or road centre line): its north and east.
 */
package com.melvilor.lineroadlib;

public class tagNodeNE {
    private final double n;
    private final double e;

    public tagNodeNE(double n, double e) {
        this.n = n;
        this.e = e;
    }

    public double getN() { return n; }
    public double getE() { return e; }
}
