/*
 * Laser intersection: two or three laser sightings of one target from different stations. The
 * target's plane position is where the sighting lines meet (least squares for three), its height
 * the mean of the heights each sighting gives at that position.
 */
package com.melvilor.survey.record;

import com.melvilor.coordconvert.tagNEhCoord;

import java.util.ArrayList;

public class IntersectionCalculator {

    public ArrayList<LaserRecord> laserRecords = new ArrayList<>();
    /** Ids of the stored laser records, filled when the point is saved. */
    public ArrayList<Long> laserIds = new ArrayList<>();
    public tagNEhCoord result = new tagNEhCoord();
    /** Height of the intersected target. */
    public double referenceDistance = 0.0;

    /** False with fewer than two sightings or with (nearly) parallel ones. */
    public boolean calculate() {
        if (laserRecords.size() < 2) {
            return false;
        }
        // Each line: points p with n . p = n . station, n the normal of the heading direction.
        double a11 = 0, a12 = 0, a22 = 0, b1 = 0, b2 = 0;
        for (LaserRecord r : laserRecords) {
            double h = Math.toRadians(r.getHeading());
            double nN = -Math.sin(h), nE = Math.cos(h);
            double c = nN * r.station.getNorth() + nE * r.station.getEast();
            a11 += nN * nN;
            a12 += nN * nE;
            a22 += nE * nE;
            b1 += nN * c;
            b2 += nE * c;
        }
        double det = a11 * a22 - a12 * a12;
        if (Math.abs(det) < 1e-6) {
            return false;
        }
        double north = (b1 * a22 - b2 * a12) / det;
        double east = (a11 * b2 - a12 * b1) / det;
        double height = 0;
        for (LaserRecord r : laserRecords) {
            double d = Math.hypot(north - r.station.getNorth(), east - r.station.getEast());
            height += (r.station.getHeight() + d * Math.tan(Math.toRadians(r.getAngle()))) / laserRecords.size();
        }
        result = new tagNEhCoord(north, east, height);
        referenceDistance = height;
        return true;
    }
}
