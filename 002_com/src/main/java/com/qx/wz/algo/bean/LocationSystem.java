/*
 * Wraps one LocationSystemEnum value, CGCS2000 unless another is given. PointAlgo.getEllipsoids
 * uses it as the key into Algo's ellipsoid table.
 */
package com.qx.wz.algo.bean;

import com.qx.wz.algo.LocationSystemEnum;

/**
 * 坐标系统
 */
public class LocationSystem {
    private LocationSystemEnum mSystem = LocationSystemEnum.CGCS2000;

    public LocationSystem() {
    }

    public LocationSystem(LocationSystemEnum system) {
        mSystem = system;
    }

    public LocationSystemEnum getSystem() {
        return mSystem;
    }

    public void setSystem(LocationSystemEnum system) {
        mSystem = system;
    }

    @Override
    public String toString() {
        // Calls toString on mSystem, so a null passed to the constructor or setSystem makes this
        // method throw NullPointerException.
        return "LocationSystem{" +
                "mSystem=" + mSystem.toString() +
                '}';
    }
}
