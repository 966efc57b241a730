/*
 * Where the current position lies against a stakeout target, by the target's name: the moves to
 * the target (north, east, height; front/back and left/right along a reference direction), its
 * distance and azimuth, and, along an alignment, the mileage and offset of the position. Lengths
 * are in metres and angles in degrees. The height difference is the position's height less the
 * design height (positive: cut). Values that a stakeout does not give stay at NONE (1e10), which the
 * display shows as "?".
 */
package com.melvilor.lineroadlib;

public class tagStakeResult {
    public static final double NONE = 1.0e10;

    String name = "";
    double mileage;
    double offset;
    double roadOffset;
    double distance;
    double azimuth;
    double relativeAzimuth;
    double currentAzimuth;
    double deltaNorth;
    double deltaEast;
    double deltaHeight;
    double relativeDeltaNorth;
    double relativeDeltaEast;
    double designHeight = NONE;
    double frontBack;
    double leftRight;
    double startDistance = NONE;
    double endDistance = NONE;
    double slopeDistance = NONE;
    double horizontalDistance = NONE;
    double verticalDistance = NONE;
    double topBottomDistance = NONE;
    double sectionLeftDistance = NONE;
    double sectionRightDistance = NONE;
    boolean backMileage;

    /**
     * The result from the position to the target point, front/back and left/right measured along
     * the direction (azimuth in degrees) the stakeout faces.
     */
    public static tagStakeResult toTarget(String name, double north, double east, double height,
                                          double targetNorth, double targetEast, double targetHeight, double direction) {
        tagStakeResult result = new tagStakeResult();
        result.name = name == null ? "" : name;
        result.currentAzimuth = direction;
        result.deltaNorth = targetNorth - north;
        result.deltaEast = targetEast - east;
        result.deltaHeight = height - targetHeight;
        result.designHeight = targetHeight;
        result.distance = Math.hypot(result.deltaNorth, result.deltaEast);
        result.azimuth = (Math.toDegrees(Math.atan2(result.deltaEast, result.deltaNorth)) + 360.0) % 360.0;
        result.relativeAzimuth = ((result.azimuth - direction) % 360.0 + 360.0) % 360.0;
        double a = Math.toRadians(direction);
        result.frontBack = result.deltaNorth * Math.cos(a) + result.deltaEast * Math.sin(a);
        result.leftRight = -result.deltaNorth * Math.sin(a) + result.deltaEast * Math.cos(a);
        result.relativeDeltaNorth = result.frontBack;
        result.relativeDeltaEast = result.leftRight;
        return result;
    }

    /** The target's name. */
    public String getName() { return name; }
    public double getMileage() { return mileage; }
    /** Offset of the position from the alignment, right positive. */
    public double getOffset() { return offset; }
    public double getRoadOffset() { return roadOffset; }
    public double getDistance() { return distance; }
    public double getAzimuth() { return azimuth; }
    public double getRelativeAzimuth() { return relativeAzimuth; }
    /** The direction the stakeout faces: the direction of travel for a point, the segment's on a line. */
    public double getCurrentAzimuth() { return currentAzimuth; }
    public double getDeltaNorth() { return deltaNorth; }
    public double getDeltaEast() { return deltaEast; }
    public double getDeltaHeight() { return deltaHeight; }
    public double getRelativeDeltaNorth() { return relativeDeltaNorth; }
    public double getRelativeDeltaEast() { return relativeDeltaEast; }
    public double getDesignHeight() { return designHeight; }
    public double getFrontBack() { return frontBack; }
    public double getLeftRight() { return leftRight; }
    public double getForwardOffset() { return frontBack; }
    public double getRightOffset() { return leftRight; }
    /** Height to fill to reach the design (negative: cut). */
    public double getFillHeight() { return -deltaHeight; }
    public double getStartDistance() { return startDistance; }
    public double getEndDistance() { return endDistance; }
    public double getSlopeDistance() { return slopeDistance; }
    public double getHorizontalDistance() { return horizontalDistance; }
    public double getVerticalDistance() { return verticalDistance; }
    public double getTopBottomDistance() { return topBottomDistance; }
    public double getSectionLeftDistance() { return sectionLeftDistance; }
    public double getSectionRightDistance() { return sectionRightDistance; }
    public boolean isBackMileage() { return backMileage; }
}
