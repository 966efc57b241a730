/*
 * The ITRF frame of the coordinate system, its reference epoch (decimal year) and the station
 * velocities in mm per year.
 */
package com.melvilor.coordconvert;

public class tagItrfParameter {
    /**
     * Starts as TYPE_ITRF_NULL with epoch 0 and velocities off, so a new system names no frame.
     */
    private ItrfType itrfType = ItrfType.TYPE_ITRF_NULL;
    private double epoch;
    /**
     * False by default; the velocity values below are kept whether or not this is set, and setting
     * it changes none of them.
     */
    private boolean velocityEnabled;
    /**
     * In mm per year, so a value of 12 stands for 0.012 m per year.
     */
    private double vx;
    private double vy;
    private double vz;

    public ItrfType getItrfType() {
        return itrfType;
    }

    public void setItrfType(ItrfType itrfType) {
        this.itrfType = itrfType;
    }

    public double getEpoch() {
        return epoch;
    }

    public void setEpoch(double epoch) {
        this.epoch = epoch;
    }

    public boolean isVelocityEnabled() {
        return velocityEnabled;
    }

    public void setVelocityEnabled(boolean velocityEnabled) {
        this.velocityEnabled = velocityEnabled;
    }

    public double getVx() {
        return vx;
    }

    public void setVx(double vx) {
        this.vx = vx;
    }

    public double getVy() {
        return vy;
    }

    public void setVy(double vy) {
        this.vy = vy;
    }

    public double getVz() {
        return vz;
    }

    public void setVz(double vz) {
        this.vz = vz;
    }
}
