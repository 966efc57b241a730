/*
 * A point to stake out on an alignment or polyline: its name, mileage, plane coordinates and
 * design height, and whether its mileage is a back (broken chain) mileage.
 */
package com.melvilor.lineroadlib;

public class tagStakeNode {
    private String name = "";
    private double mileage;
    private double north;
    private double east;
    private double height;
    private boolean back;

    public tagStakeNode() {
    }

    public tagStakeNode(String name, double mileage, double north, double east, double height) {
        this.name = name == null ? "" : name;
        this.mileage = mileage;
        this.north = north;
        this.east = east;
        this.height = height;
    }

    public String getName() { return name; }
    public double getMileage() { return mileage; }
    public double getNorth() { return north; }
    public double getEast() { return east; }
    public double getHeight() { return height; }
    /** Screen x is east, y is north. */
    public double getX() { return east; }
    public double getY() { return north; }
    public boolean isBack() { return back; }
}
