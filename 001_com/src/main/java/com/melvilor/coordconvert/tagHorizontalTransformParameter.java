/*
 * A plane (four-parameter) transformation of the projected grid: north and east shifts in metres,
 * rotation angle in decimal degrees, full scale factor, and the origin that TGO rotates and scales
 * about. The grid file names a correction grid kept with the system.
 */
package com.melvilor.coordconvert;

public class tagHorizontalTransformParameter {
    private HorizontalTransformType horizontalType = HorizontalTransformType.TYPE_HORIZONTAL_NULL;
    private double northOffset;
    private double eastOffset;
    private double rotationAngle;
    private double scale = 1.0;
    private double originNorth;
    private double originEast;
    private String gridFile = "";

    public HorizontalTransformType getHorizontalType() {
        return horizontalType;
    }

    public void setHorizontalType(HorizontalTransformType horizontalType) {
        this.horizontalType = horizontalType;
    }

    public double getNorthOffset() {
        return northOffset;
    }

    public void setNorthOffset(double northOffset) {
        this.northOffset = northOffset;
    }

    public double getEastOffset() {
        return eastOffset;
    }

    public void setEastOffset(double eastOffset) {
        this.eastOffset = eastOffset;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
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

    public String getGridFile() {
        return gridFile;
    }

    public void setGridFile(String gridFile) {
        this.gridFile = gridFile;
    }
}
