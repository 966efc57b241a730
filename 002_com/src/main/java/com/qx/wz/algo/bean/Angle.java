/*
 * Holds an angle both in the inherited degree, minute and second parts and in three further
 * values, ddd, ms and radian. All of these are stored as given, with no conversion between them.
 */
package com.qx.wz.algo.bean;

import java.io.Serializable;

/**
 * Only ddd, ms and radian take part in Java serialization, because Dms is not Serializable. On
 * reading, d, m and s are set by Dms's no-arg constructor.
 */
public class Angle extends Dms implements Serializable {
    private double ddd;
    private double ms;
    private double radian;

    /**
     * Leaves the inherited d, m and s at 0 through Dms's no-arg constructor.
     */
    public Angle(double ddd, double ms, double radian) {
        this.ddd = ddd;
        this.ms = ms;
        this.radian = radian;
    }

    public Angle(double d, double m, double s, double ddd, double ms, double radian) {
        super(d, m, s);
        this.ddd = ddd;
        this.ms = ms;
        this.radian = radian;
    }

    public double getDdd() {
        return ddd;
    }

    public void setDdd(double ddd) {
        this.ddd = ddd;
    }

    public double getMs() {
        return ms;
    }

    public void setMs(double ms) {
        this.ms = ms;
    }

    public double getRadian() {
        return radian;
    }

    public void setRadian(double radian) {
        this.radian = radian;
    }

    @Override
    public String toString() {
        return "Angle{" +
                "ddd=" + ddd +
                ", ms=" + ms +
                ", radian=" + radian +
                "} " + super.toString();
    }
}
