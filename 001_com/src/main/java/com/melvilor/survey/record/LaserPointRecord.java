/*
 * A laser point stored without its slope distance: the GNSS epoch of the station and the sighting
 * (vertical angle, heading, horizontal distance) that gives the point.
 */
package com.melvilor.survey.record;

public class LaserPointRecord extends RecordData {

    public GnssObservation gnssEpoch = new GnssObservation();
    public double angle = 0.0;
    public double heading = 0.0;
    public double horizontalDistance = 0.0;

    public double getAngle() {
        return angle;
    }

    public double getHorizontalDistance() {
        return horizontalDistance;
    }

    public double getHeightDifference() {
        return horizontalDistance * Math.tan(Math.toRadians(angle));
    }

    /** North, east and height from the station to the point. */
    public void getOffsets(double[] offsets) {
        offsets[0] = horizontalDistance * Math.cos(Math.toRadians(heading));
        offsets[1] = horizontalDistance * Math.sin(Math.toRadians(heading));
        offsets[2] = getHeightDifference();
    }
}
