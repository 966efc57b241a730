/*
 * Mutable base-station start bean. The second constructor copies a reported BaseStation.Mode, the
 * setters fill the fields for a request, and getModews builds a BaseStation.Mode from whatever the
 * fields hold at that moment.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.BaseStation;

/** How the base station starts: mode 1 from its own fix, mode 0 at the given longitude, latitude, altitude. */
public class QxMode extends Status {
    private int mode;
    private double longitude;
    private double latitude;
    private double altitude;

    /**
     * Starts with every field at 0, so it reads as mode 0 until the setters run.
     */
    public QxMode() {
    }

    public QxMode(BaseStation.Mode mode) {
        // With a null mode the fields stay at zero, which reads as mode 0 at longitude, latitude
        // and altitude 0.
        if (mode != null) {
            this.mode = mode.getMode();
            this.longitude = mode.getLongitude();
            this.latitude = mode.getLatitude();
            this.altitude = mode.getAltitude();
        }
    }

    /**
     * Builds a new object on each call, so editing the result doesn't change this bean, and later
     * setter calls don't change a result already returned.
     */
    public BaseStation.Mode getModews() {
        BaseStation.Mode m = new BaseStation.Mode();
        m.setMode(mode);
        m.setLongitude(longitude);
        m.setLatitude(latitude);
        m.setAltitude(altitude);
        return m;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        return "QxMode{mode=" + mode + ", longitude=" + longitude + ", latitude=" + latitude + ", altitude=" + altitude + '}';
    }
}
