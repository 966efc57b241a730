/*
 * Holds an x offset, a y offset and a scale as a mutable bean; nothing here applies them to
 * coordinates.
 */
package com.qx.wz.algo.bean;

/**
 * 三参数
 */
public class ThreeParammeters {

    private double ddx;//x偏移量
    private double ddy;//y偏移量
    private double dk;//尺度

    /**
     * This is the only constructor, so every instance needs all three values up front. They can
     * still be changed later through the setters.
     */
    public ThreeParammeters(double ddx, double ddy, double dk) {
        this.ddx = ddx;
        this.ddy = ddy;
        this.dk = dk;
    }

    public double getDdx() {
        return ddx;
    }

    public void setDdx(double ddx) {
        this.ddx = ddx;
    }

    public double getDdy() {
        return ddy;
    }

    public void setDdy(double ddy) {
        this.ddy = ddy;
    }

    public double getDk() {
        return dk;
    }

    public void setDk(double dk) {
        this.dk = dk;
    }

    @Override
    public String toString() {
        return "ThreeParammeters{" +
                "ddx=" + ddx +
                ", ddy=" + ddy +
                ", dk=" + dk +
                '}';
    }
}
