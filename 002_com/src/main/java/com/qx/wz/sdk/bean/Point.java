package com.qx.wz.sdk.bean;

/** A WGS84 point (degrees, metres) and the kind of coordinates it holds (CoordinateSystemType code). */
public class Point {
    public double latitude84;
    public double longitude84;
    public double altitude84;
    public int coordinateSystemType;
}
