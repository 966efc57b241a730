/*
 * A point correction (site calibration shift) added to every grid result when enabled, in metres.
 */
package com.melvilor.coordconvert;

public class tagCorrectParameter {
    /**
     * Starts false, so a new correction changes nothing until enabled, whatever the shifts hold.
     */
    private boolean enabled;
    /**
     * Shifts in metres, all zero by default; with the correction enabled, a north of 0.012 adds 12
     * mm to each result's north.
     */
    private double north;
    private double east;
    private double height;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getNorth() {
        return north;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public double getEast() {
        return east;
    }

    public void setEast(double east) {
        this.east = east;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
