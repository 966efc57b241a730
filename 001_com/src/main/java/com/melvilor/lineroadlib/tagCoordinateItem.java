/*
 * One centre-line point of a road given by coordinates: its mileage and plane position.
 * Text form: "mileage,north,east".
 */
package com.melvilor.lineroadlib;

/**
 * Keeps a mileage with its north and east, and moves them to and from comma-separated text through
 * RoadText, so parse reads back what toString writes.
 */
public class tagCoordinateItem {
    private double mileage;
    private double north;
    private double east;

    public double getMileage() { return mileage; }
    public void setMileage(double mileage) { this.mileage = mileage; }
    public double getNorth() { return north; }
    public void setNorth(double north) { this.north = north; }
    public double getEast() { return east; }
    public void setEast(double east) { this.east = east; }

    /**
     * A missing or non-numeric field keeps its current value: "12.5" changes only the mileage, and
     * null text changes nothing.
     */
    public void parse(String text) {
        String[] p = RoadText.split(text);
        mileage = RoadText.number(p, 0, mileage);
        north = RoadText.number(p, 1, north);
        east = RoadText.number(p, 2, east);
    }

    @Override
    public String toString() {
        return mileage + "," + north + "," + east;
    }
}
