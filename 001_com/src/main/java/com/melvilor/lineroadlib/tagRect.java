/*
 * A plane window (north and east limits) and the part of a route that runs through it.
 */
package com.melvilor.lineroadlib;

import java.util.List;

public class tagRect {
    private double minN;
    private double maxN;
    private double minE;
    private double maxE;

    public double getMinN() { return minN; }
    public void setMinN(double minN) { this.minN = minN; }
    public double getMaxN() { return maxN; }
    public void setMaxN(double maxN) { this.maxN = maxN; }
    public double getMinE() { return minE; }
    public void setMinE(double minE) { this.minE = minE; }
    public double getMaxE() { return maxE; }
    public void setMaxE(double maxE) { this.maxE = maxE; }

    /**
     * Adds to out the first stretch of the route (its nodes in order) that runs through the window,
     * each segment cut at the window's edges; a route that leaves the window ends the stretch there.
     */
    public void clip(List<tagStakeNode> route, VectorNodeNE out) {
        for (int i = 1; i < route.size(); i++) {
            double n0 = route.get(i - 1).getNorth(), e0 = route.get(i - 1).getEast();
            double dn = route.get(i).getNorth() - n0, de = route.get(i).getEast() - e0;
            // Liang-Barsky: the part t0..t1 of the segment that lies inside the window.
            double[] t = {0.0, 1.0};
            if (!(clipEdge(-dn, n0 - minN, t) && clipEdge(dn, maxN - n0, t)
                    && clipEdge(-de, e0 - minE, t) && clipEdge(de, maxE - e0, t))) {
                if (!out.isEmpty()) {
                    return;
                }
                continue;
            }
            if (out.isEmpty() || t[0] > 0.0) {
                if (!out.isEmpty()) {
                    return;
                }
                out.add(new tagNodeNE(n0 + t[0] * dn, e0 + t[0] * de));
            }
            out.add(new tagNodeNE(n0 + t[1] * dn, e0 + t[1] * de));
            if (t[1] < 1.0) {
                return;
            }
        }
    }

    private static boolean clipEdge(double p, double q, double[] t) {
        if (p == 0.0) {
            return q >= 0.0;
        }
        double r = q / p;
        if (p < 0.0) {
            if (r > t[1]) {
                return false;
            }
            t[0] = Math.max(t[0], r);
        } else {
            if (r < t[0]) {
                return false;
            }
            t[1] = Math.min(t[1], r);
        }
        return true;
    }
}
