/*
 * Carries four area values, m, hm2, m2 and mu, set together through the constructor or one at a
 * time through setters. Nothing here relates or converts them to one another.
 */
package com.qx.wz.algo.bean;

public class Area {
    private double m;
    private double hm2;
    private double m2;
    private double mu;

    public Area(double m, double hm2, double m2, double mu) {
        this.m = m;
        this.hm2 = hm2;
        this.m2 = m2;
        this.mu = mu;
    }

    /**
     * Leaves all four values at 0 until the setters fill them.
     */
    public Area() {
    }

    public double getM() {
        return m;
    }

    public void setM(double m) {
        this.m = m;
    }

    public double getHm2() {
        return hm2;
    }

    public void setHm2(double hm2) {
        this.hm2 = hm2;
    }

    public double getM2() {
        return m2;
    }

    public void setM2(double m2) {
        this.m2 = m2;
    }

    public double getMu() {
        return mu;
    }

    public void setMu(double mu) {
        this.mu = mu;
    }

    @Override
    public String toString() {
        return "Area{" +
                "m=" + m +
                ", hm2=" + hm2 +
                ", m2=" + m2 +
                ", mu=" + mu +
                '}';
    }
}
