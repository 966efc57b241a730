/*
 * The inclined plane of the TGO vertical adjustment: a height offset in metres and north and east
 * slopes (metres per metre) about an origin.
 */
package com.melvilor.coordconvert;

public class tagVerticalBalancingParameter {
    private double heightOffset;
    private double northSlope;
    private double eastSlope;
    private double originNorth;
    private double originEast;

    public double getHeightOffset() {
        return heightOffset;
    }

    public void setHeightOffset(double heightOffset) {
        this.heightOffset = heightOffset;
    }

    public double getNorthSlope() {
        return northSlope;
    }

    public void setNorthSlope(double northSlope) {
        this.northSlope = northSlope;
    }

    public double getEastSlope() {
        return eastSlope;
    }

    public void setEastSlope(double eastSlope) {
        this.eastSlope = eastSlope;
    }

    public double getOriginNorth() {
        return originNorth;
    }

    public void setOriginNorth(double originNorth) {
        this.originNorth = originNorth;
    }

    public double getOriginEast() {
        return originEast;
    }

    public void setOriginEast(double originEast) {
        this.originEast = originEast;
    }
}
