/*
 * One plane element of a road: a line (type 0), an arc (type 1) or a spiral (type 2) of a length,
 * with its start and end radius (0 = straight) and its turn (1 right, -1 left), starting at a
 * mileage, a point and an azimuth in degrees. The first element's point and azimuth start the road.
 * Text form: "type,mileage,north,east,azimuth,length,startRadius,endRadius,turn".
 */
package com.melvilor.lineroadlib;

public class tagElementItem {
    public static final int TYPE_LINE = 0;
    public static final int TYPE_ARC = 1;
    public static final int TYPE_SPIRAL = 2;

    private int type;
    private double mileage;
    private double north;
    private double east;
    private double azimuth;
    private double length;
    private double startRadius;
    private double endRadius;
    private int turn = 1;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getMileage() { return mileage; }
    public void setMileage(double mileage) { this.mileage = mileage; }
    public double getNorth() { return north; }
    public void setNorth(double north) { this.north = north; }
    public double getEast() { return east; }
    public void setEast(double east) { this.east = east; }
    public double getAzimuth() { return azimuth; }
    public void setAzimuth(double azimuth) { this.azimuth = azimuth; }
    public double getLength() { return length; }
    public void setLength(double length) { this.length = length; }
    public double getStartRadius() { return startRadius; }
    public void setStartRadius(double startRadius) { this.startRadius = startRadius; }
    public double getEndRadius() { return endRadius; }
    public void setEndRadius(double endRadius) { this.endRadius = endRadius; }
    public int getTurn() { return turn; }
    public void setTurn(int turn) { this.turn = turn; }

    /** Change of azimuth along the element in degrees: its length times its mean curvature. */
    public double getDeflection() {
        double k0 = startRadius > 0 ? 1 / startRadius : 0;
        double k1 = endRadius > 0 ? 1 / endRadius : 0;
        double angle;
        switch (type) {
            case TYPE_ARC:
                angle = length * k0;
                break;
            case TYPE_SPIRAL:
                angle = length * (k0 + k1) / 2;
                break;
            default:
                angle = 0;
                break;
        }
        return Math.toDegrees(angle) * (turn < 0 ? -1 : 1);
    }

    public void parse(String text) {
        String[] p = RoadText.split(text);
        type = (int) RoadText.number(p, 0, type);
        mileage = RoadText.number(p, 1, mileage);
        north = RoadText.number(p, 2, north);
        east = RoadText.number(p, 3, east);
        azimuth = RoadText.number(p, 4, azimuth);
        length = RoadText.number(p, 5, length);
        startRadius = RoadText.number(p, 6, startRadius);
        endRadius = RoadText.number(p, 7, endRadius);
        turn = (int) RoadText.number(p, 8, turn);
    }

    @Override
    public String toString() {
        return type + "," + mileage + "," + north + "," + east + "," + azimuth + "," + length + "," + startRadius + ","
                + endRadius + "," + turn;
    }
}
