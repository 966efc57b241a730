/*
 * Holds the seven values returned by PointAlgo.pointToLine, which takes two points and a third
 * point to compute against. It only stores them and derives no field from another. Being
 * Serializable with only double fields, all seven are written by default Java serialization.
 */
package com.qx.wz.algo.bean;

import java.io.Serializable;

/**
 * 点线计算结果
 * */
public class PointLine implements Serializable {
    private double aEnd;
    private double aStart;
    private double dByFoot;
    private double dEndBy;
    private double dEndFoot;
    private double dStartBy;
    private double dStartFoot;

    /**
     * Leaves all seven values at 0.
     */
    public PointLine() {
    }

    /**
     * Parameters come in the same alphabetical order as the fields: aEnd, aStart, dByFoot, dEndBy,
     * dEndFoot, dStartBy, dStartFoot. All are doubles, so the compiler cannot catch a swapped
     * argument.
     */
    public PointLine(double aEnd, double aStart, double dByFoot, double dEndBy, double dEndFoot, double dStartBy, double dStartFoot) {
        this.aEnd = aEnd;
        this.aStart = aStart;
        this.dByFoot = dByFoot;
        this.dEndBy = dEndBy;
        this.dEndFoot = dEndFoot;
        this.dStartBy = dStartBy;
        this.dStartFoot = dStartFoot;
    }

    /**
     * Accessor names keep the field's lowercase first letter after get or set, as in getaEnd.
     */
    public double getaEnd() {
        return aEnd;
    }

    public void setaEnd(double aEnd) {
        this.aEnd = aEnd;
    }

    public double getaStart() {
        return aStart;
    }

    public void setaStart(double aStart) {
        this.aStart = aStart;
    }

    public double getdByFoot() {
        return dByFoot;
    }

    public void setdByFoot(double dByFoot) {
        this.dByFoot = dByFoot;
    }

    public double getdEndBy() {
        return dEndBy;
    }

    public void setdEndBy(double dEndBy) {
        this.dEndBy = dEndBy;
    }

    public double getdEndFoot() {
        return dEndFoot;
    }

    public void setdEndFoot(double dEndFoot) {
        this.dEndFoot = dEndFoot;
    }

    public double getdStartBy() {
        return dStartBy;
    }

    public void setdStartBy(double dStartBy) {
        this.dStartBy = dStartBy;
    }

    public double getdStartFoot() {
        return dStartFoot;
    }

    public void setdStartFoot(double dStartFoot) {
        this.dStartFoot = dStartFoot;
    }

    @Override
    public String toString() {
        return "PointLine{" +
                "aEnd=" + aEnd +
                ", aStart=" + aStart +
                ", dByFoot=" + dByFoot +
                ", dEndBy=" + dEndBy +
                ", dEndFoot=" + dEndFoot +
                ", dStartBy=" + dStartBy +
                ", dStartFoot=" + dStartFoot +
                '}';
    }
}
