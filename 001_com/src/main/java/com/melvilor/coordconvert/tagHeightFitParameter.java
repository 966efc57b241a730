/*
 * Height fitting coefficients: a0 in metres, a1 to a5 per metre of north and east offset from the
 * fit origin (northOrigin, eastOrigin).
 */
package com.melvilor.coordconvert;

public class tagHeightFitParameter {
    /**
     * Constant term in metres; the fixed-offset model reads only this coefficient.
     */
    private double a0;
    /**
     * With a2, the first-order terms: on dN and dE in the plane, on s and s squared in the strip.
     * Example: a0 0.5, a1 1e-5, a2 -2e-5, origin (1000, 2000), point (1500, 2200) give dN 500, dE
     * 200 and 0.5 + 0.005 - 0.004 = 0.501 m.
     */
    private double a1;
    private double a2;
    /**
     * a3, a4 and a5 are read only by the quadratic surface.
     */
    private double a3;
    private double a4;
    private double a5;
    /**
     * Subtracted from a point's north and east to give dN and dE; zero by default, so offsets then
     * equal the raw coordinates.
     */
    private double northOrigin;
    private double eastOrigin;

    public double getA0() {
        return a0;
    }

    public void setA0(double a0) {
        this.a0 = a0;
    }

    public double getA1() {
        return a1;
    }

    public void setA1(double a1) {
        this.a1 = a1;
    }

    public double getA2() {
        return a2;
    }

    public void setA2(double a2) {
        this.a2 = a2;
    }

    public double getA3() {
        return a3;
    }

    public void setA3(double a3) {
        this.a3 = a3;
    }

    public double getA4() {
        return a4;
    }

    public void setA4(double a4) {
        this.a4 = a4;
    }

    public double getA5() {
        return a5;
    }

    public void setA5(double a5) {
        this.a5 = a5;
    }

    public double getNorthOrigin() {
        return northOrigin;
    }

    public void setNorthOrigin(double northOrigin) {
        this.northOrigin = northOrigin;
    }

    public double getEastOrigin() {
        return eastOrigin;
    }

    public void setEastOrigin(double eastOrigin) {
        this.eastOrigin = eastOrigin;
    }
}
