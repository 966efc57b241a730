/*
 * Carries the six coefficients of a quadratic height surface, its origin and two residual arrays,
 * all set once in the constructor and read only through getters. For example, with a0 = 10, a1 =
 * 0.5, all other coefficients 0 and dx = 2, the surface gives 11.
 */
package com.qx.wz.algo.bean;

/**
 * Height fitting surface a0 + a1·dx + a2·dy + a3·dx² + a4·dy² + a5·dx·dy about (x0, y0), with
 * the residuals of the fit.
 */
public class HeightFitting {
    private double a0, a1, a2, a3, a4, a5;
    private double x0, y0;
    private double[] hrms;
    private double[] vrms;

    public HeightFitting(double a0, double a1, double a2, double a3, double a4, double a5, double x0, double y0,
            double[] hrms, double[] vrms) {
        this.a0 = a0;
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.a4 = a4;
        this.a5 = a5;
        this.x0 = x0;
        this.y0 = y0;
        // Both arrays are kept and returned by reference, so changes made by the caller show
        // through here.
        this.hrms = hrms;
        this.vrms = vrms;
    }

    public double getA0() { return a0; }

    public double getA1() { return a1; }

    public double getA2() { return a2; }

    public double getA3() { return a3; }

    public double getA4() { return a4; }

    public double getA5() { return a5; }

    public double getX0() { return x0; }

    public double getY0() { return y0; }

    public double[] getHrms() { return hrms; }

    public double[] getVrms() { return vrms; }
}
