/*
 * Stores an angle as separate degree, minute and second doubles, and offers whole-number roundings
 * of the degree and minute parts.
 */
package com.qx.wz.algo.bean;

/**
 * 度，分，秒
 */
public class Dms {
    // 度
    private double d;
    // 分
    private double m;
    // 秒
    private double s;

    public Dms() {
    }

    public Dms(double d, double m, double s) {
        this.d = d;
        this.m = m;
        this.s = s;
    }

    /**
     * Rounds the magnitude half up and then restores the sign. For example, 3.5 gives 4, −3.6
     * gives −4, and 0 comes back as 0.
     */
    public int getIntD() {
        int result = (int) (Math.abs(d) + 0.5);
        if (d > 0) {
            return result;
        } else {
            return -result;
        }
    }

    public void setD(double d) {
        this.d = d;
    }

    /**
     * Rounds by adding 0.5 and truncating, so 29.5 gives 30. Unlike getIntD, it does not handle
     * the sign separately.
     */
    public int getIntM() {
        return (int) (m + 0.5);
    }

    public void setM(double m) {
        this.m = m;
    }

    public void setS(double s) {
        this.s = s;
    }

    public double getM() {
        return m;
    }

    public double getS() {
        return s;
    }

    public double getD() {
        return d;
    }

    @Override
    public String toString() {
        return "Dms{" +
                "d=" + d +
                ", m=" + m +
                ", s=" + s +
                '}';
    }
}
