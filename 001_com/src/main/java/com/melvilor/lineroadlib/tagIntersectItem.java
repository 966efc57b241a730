/*
 * One intersection point of a road's alignment with the radius of the circular curve fitted at it
 * (0 at the start and end points). Text form: "north,east,radius".
 */
package com.melvilor.lineroadlib;

public class tagIntersectItem {
    private double north;
    private double east;
    private double radius;

    public double getNorth() { return north; }
    public void setNorth(double north) { this.north = north; }
    public double getEast() { return east; }
    public void setEast(double east) { this.east = east; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }

    public void parse(String text) {
        String[] p = RoadText.split(text);
        north = RoadText.number(p, 0, north);
        east = RoadText.number(p, 1, east);
        radius = RoadText.number(p, 2, radius);
    }

    @Override
    public String toString() {
        return north + "," + east + "," + radius;
    }
}
