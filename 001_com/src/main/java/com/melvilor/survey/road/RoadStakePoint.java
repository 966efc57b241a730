/*
 * A point of the current road to stake out: its name, mileage (back mileage on a broken chain)
 * and plane coordinates and design height.
 */
package com.melvilor.survey.road;

public class RoadStakePoint {
    public String name = "";
    public double mileage;
    public boolean back;
    public double north;
    public double east;
    public double height;
}
