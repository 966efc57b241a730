/*
 * A point projected into the camera image by the AR core: the target's and the pole's pixels.
 */
package com.prirara.lib.imagesurvey.bean;

public class ArRemapData {
    /**
     * The UTC time is held as text only; nothing here parses or checks it.
     */
    private String utcTime;
    /**
     * pointX and pointY are the target's pixel, and poleX and poleY the pole's pixel; each stays 0
     * until set.
     */
    private double pointX, pointY, poleX, poleY;
    private String command;

    public String getUtcTime() { return utcTime; }
    public void setUtcTime(String utcTime) { this.utcTime = utcTime; }
    public double getPointX() { return pointX; }
    public void setPointX(double pointX) { this.pointX = pointX; }
    public double getPointY() { return pointY; }
    public void setPointY(double pointY) { this.pointY = pointY; }
    public double getPoleX() { return poleX; }
    public void setPoleX(double poleX) { this.poleX = poleX; }
    public double getPoleY() { return poleY; }
    public void setPoleY(double poleY) { this.poleY = poleY; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }

    /**
     * Returns just the sentence, which is null until setCommand runs.
     */
    @Override
    public String toString() {
        return command;
    }
}
