/*
 * A skew structure on a railway (culvert, bridge axis): its distance along the line and its angle
 * to it, in degrees.
 */
package com.melvilor.survey.railway;

public class SkewObjectItem {
    public double distance;
    public double angle;
}
