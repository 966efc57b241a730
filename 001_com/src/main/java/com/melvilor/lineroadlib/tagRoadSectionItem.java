/*
 * One part of a road's standard cross section: its name, width, cross slope (%) and the height
 * step at its outer edge.
 */
package com.melvilor.lineroadlib;

public class tagRoadSectionItem {
    private String name = "";
    private double width;
    private double slope;
    private double heightDiff;

    public String getName() { return name; }
    public void setName(String name) { this.name = name == null ? "" : name; }
    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
    public double getSlope() { return slope; }
    public void setSlope(double slope) { this.slope = slope; }
    public double getHeightDiff() { return heightDiff; }
    public void setHeightDiff(double heightDiff) { this.heightDiff = heightDiff; }
}
