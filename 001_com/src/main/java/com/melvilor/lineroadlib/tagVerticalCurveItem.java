/*
 * One grade change point of a road's profile: its mileage, its height and the radius of the
 * vertical curve fitted at it (0: none). Text form: "mileage,height,radius".
 */
package com.melvilor.lineroadlib;

public class tagVerticalCurveItem {
    private double mileage;
    private double height;
    private double radius;

    public double getMileage() { return mileage; }
    public void setMileage(double mileage) { this.mileage = mileage; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }

    public void parse(String text) {
        String[] p = RoadText.split(text);
        mileage = RoadText.number(p, 0, mileage);
        height = RoadText.number(p, 1, height);
        radius = RoadText.number(p, 2, radius);
    }

    @Override
    public String toString() {
        return mileage + "," + height + "," + radius;
    }
}
