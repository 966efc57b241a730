/*
 * Where the project's coordinate system comes from: a projection the user set up, a local system
 * (plane fit to control points), or the system the correction stream (RTCM) sends.
 */
package com.melvilor.setting.coordsystem;

public enum CoordSystemType {
    SYSTEM_TYPE_PROJECTION,
    SYSTEM_TYPE_LOCAL,
    SYSTEM_TYPE_RTCM
}
