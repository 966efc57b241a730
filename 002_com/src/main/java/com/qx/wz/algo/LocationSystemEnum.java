package com.qx.wz.algo;

/** The coordinate systems whose ellipsoids and projections Algo keeps. */
public enum LocationSystemEnum {
    CGCS2000,
    WGS84,
    BJ54,
    XIAN80,
    WGS72
}
