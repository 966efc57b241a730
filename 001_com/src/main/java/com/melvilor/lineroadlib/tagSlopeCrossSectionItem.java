/*
 * One step of a fill or cut side slope: the slope ratio (1:ratio), the step's height and the width
 * of the berm after it. Text form: "ratio,height,bermWidth".
 */
package com.melvilor.lineroadlib;

public class tagSlopeCrossSectionItem {
    private double ratio;
    private double height;
    private double bermWidth;

    public double getRatio() { return ratio; }
    public void setRatio(double ratio) { this.ratio = ratio; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public double getBermWidth() { return bermWidth; }
    public void setBermWidth(double bermWidth) { this.bermWidth = bermWidth; }

    public void parseString(String text) {
        String[] p = RoadText.split(text);
        ratio = RoadText.number(p, 0, ratio);
        height = RoadText.number(p, 1, height);
        bermWidth = RoadText.number(p, 2, bermWidth);
    }

    @Override
    public String toString() {
        return ratio + "," + height + "," + bermWidth;
    }
}
