/*
 * One laser range taken from a GNSS pole: the station (the laser's own position), the slope
 * distance, the sighting's vertical angle and heading read from the device's attitude sentence,
 * and the target they give.
 */
package com.melvilor.survey.record;

import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceType2;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaserRecord extends RecordData {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /** Slope distance in metres. */
    public double distance = 0.0;
    /** Vertical angle of the sighting above the horizon, degrees. */
    public double angle = 0.0;
    /** Azimuth of the sighting, degrees from north. */
    public double heading = 0.0;
    public tagNEhCoord station = new tagNEhCoord();
    public tagNEhCoord targetCoord = new tagNEhCoord();
    public GnssObservation gnssData = new GnssObservation();

    /**
     * Takes a range and the attitude sentence that came with it ("angle,heading", further numbers
     * ignored; an empty one keeps the last attitude) and works out the target from the station.
     */
    public void calculate(DeviceType2 deviceType, double distance, String data) {
        this.distance = distance;
        ArrayList<Double> values = new ArrayList<>();
        Matcher m = NUMBER.matcher(data == null ? "" : data);
        while (m.find()) {
            values.add(Double.parseDouble(m.group()));
        }
        if (values.size() >= 2) {
            angle = values.get(0);
            heading = values.get(1);
        }
        double[] offsets = new double[3];
        getOffsets(offsets);
        targetCoord = new tagNEhCoord(station.getNorth() + offsets[0], station.getEast() + offsets[1], station.getHeight() + offsets[2]);
    }

    public double getDistance() {
        return distance;
    }

    public double getAngle() {
        return angle;
    }

    public double getHeading() {
        return heading;
    }

    public double getHorizontalDistance() {
        return distance * Math.cos(Math.toRadians(angle));
    }

    public double getHeightDifference() {
        return distance * Math.sin(Math.toRadians(angle));
    }

    /** North, east and height from the station to the target. */
    public void getOffsets(double[] offsets) {
        double h = getHorizontalDistance();
        offsets[0] = h * Math.cos(Math.toRadians(heading));
        offsets[1] = h * Math.sin(Math.toRadians(heading));
        offsets[2] = getHeightDifference();
    }
}
