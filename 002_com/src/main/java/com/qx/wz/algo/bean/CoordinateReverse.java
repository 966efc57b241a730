/*
 * Holds the result of PointAlgo.coordinateReverseCalculation for two points: the distances, height
 * difference, slope, an azimuth as an Angle, and two deviation values. It only stores values and
 * derives no field from another.
 */
package com.qx.wz.algo.bean;

import java.io.Serializable;

/**
 * 坐标反算
 */
public class CoordinateReverse implements Serializable {
    // 平距
    private double d2d;
    //斜距
    private double d3d;
    // 高差
    private double dh;
    // 坡度
    private double slopeRatio;
    // 方位角
    private Angle getAzimuth;
    //x变差
    private double deviationX;
    //y变差
    private double deviationY;

    /**
     * Leaves every number at 0 and the azimuth null, so toString prints getAzimuth=null until an
     * azimuth is set.
     */
    public CoordinateReverse() {
    }

    /**
     * Sets only the first five values. deviationX and deviationY stay 0 unless set through their
     * setters.
     */
    public CoordinateReverse(double d2d, double d3d, double dh, double slopeRatio, Angle getAzimuth) {
        this.d2d = d2d;
        this.d3d = d3d;
        this.dh = dh;
        this.slopeRatio = slopeRatio;
        this.getAzimuth = getAzimuth;
    }


    public double getD2d() {
        return d2d;
    }

    public void setD2d(double d2d) {
        this.d2d = d2d;
    }

    public double getD3d() {
        return d3d;
    }

    public void setD3d(double d3d) {
        this.d3d = d3d;
    }

    public double getDh() {
        return dh;
    }

    public void setDh(double dh) {
        this.dh = dh;
    }

    public double getSlopeRatio() {
        return slopeRatio;
    }

    public void setSlopeRatio(double slopeRatio) {
        this.slopeRatio = slopeRatio;
    }

    /**
     * The accessor names are built from the field name getAzimuth, which is why the getter is
     * getGetAzimuth.
     */
    public Angle getGetAzimuth() {
        return getAzimuth;
    }

    public void setGetAzimuth(Angle getAzimuth) {
        this.getAzimuth = getAzimuth;
    }

    public double getDeviationX() {
        return deviationX;
    }

    public void setDeviationX(double deviationX) {
        this.deviationX = deviationX;
    }

    public double getDeviationY() {
        return deviationY;
    }

    public void setDeviationY(double deviationY) {
        this.deviationY = deviationY;
    }

    @Override
    public String toString() {
        return "CoordinateReverse{" +
                "d2d=" + d2d +
                ", d3d=" + d3d +
                ", dh=" + dh +
                ", slopeRatio=" + slopeRatio +
                ", getAzimuth=" + getAzimuth +
                ", deviationX=" + deviationX +
                ", deviationY=" + deviationY +
                '}';
    }
}
