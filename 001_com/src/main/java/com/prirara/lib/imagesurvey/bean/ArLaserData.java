/*
 * A laser shot solved by the AR core: UTC time, the spot's pixel, its position and the sentence.
 */
package com.prirara.lib.imagesurvey.bean;

public class ArLaserData {
    private String utcTime;
    /**
     * x and y are the laser spot's pixel, while lat, lon and height give its solved position; each
     * stays 0 until its setter runs.
     */
    private double x, y, lat, lon, height;
    /**
     * The sentence the shot was read from, which toString returns.
     */
    private String command;

    public String getUtcTime() { return utcTime; }
    public void setUtcTime(String utcTime) { this.utcTime = utcTime; }
    public double getX() { return x; }
    public void setX(double x) { this.x = x; }
    public double getY() { return y; }
    public void setY(double y) { this.y = y; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }

    /**
     * Printing the object shows only the sentence, and toString returns null when setCommand was
     * never called.
     */
    @Override
    public String toString() {
        return command;
    }
}
