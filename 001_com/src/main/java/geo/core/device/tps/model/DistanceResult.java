package geo.core.device.tps.model;

import lib.survey.tps.target.model.TargetParam;

/** One distance shot of a total station: angles in degrees, lengths in metres, and its target. */
public class DistanceResult {
    public TargetParam targetInfo = new TargetParam();
    public VerticalAngleMode angleMode = VerticalAngleMode.TYPE_VERTICAL;
    public double slopeDistance;
    public double horizontalAngle;
    public double verticalAngle;
    public double horizontalDistance;
    public double heightDifference;
    public double targetHeight;
    public double prismConstant;
    public int projectId;
    public boolean verticalCorrection;

    /**
     * The vertical angle from the horizon (up positive, in either face), from the angle as
     * angleMode counts it: a zenith angle of 87.25 gives 2.75, and 272.75 gives 2.75 too.
     */
    public double getVerticalAngle() {
        double zenith = ((getVerticalAngleDegrees() % 360.0) + 360.0) % 360.0;
        return zenith < 180.0 ? 90.0 - zenith : zenith - 270.0;
    }

    public double getHorizontalAngle() {
        return horizontalAngle;
    }

    public double getSlopeDistance() {
        return slopeDistance;
    }

    public double getHorizontalDistance() {
        return horizontalDistance;
    }

    public double getHeightDifference() {
        return heightDifference;
    }

    /** The vertical angle as a zenith angle in degrees, whichever way angleMode counts it. */
    public double getVerticalAngleDegrees() {
        switch (angleMode) {
            case TYPE_HORIZONTAL:
                return 90.0 - verticalAngle;
            case TYPE_VERTICAL_LR:
                return 360.0 - verticalAngle;
            case TYPE_HORIZONTAL_LR:
                return verticalAngle + 90.0;
            default:
                return verticalAngle;
        }
    }

    /** Taken in face II (right): the zenith angle lies between 180 and 360. */
    public boolean isFaceRight() {
        double zenith = ((getVerticalAngleDegrees() % 360.0) + 360.0) % 360.0;
        return zenith >= 180.0;
    }

    public void copyFrom(DistanceResult other) {
        targetInfo = other.targetInfo;
        angleMode = other.angleMode;
        slopeDistance = other.slopeDistance;
        horizontalAngle = other.horizontalAngle;
        verticalAngle = other.verticalAngle;
        horizontalDistance = other.horizontalDistance;
        heightDifference = other.heightDifference;
        targetHeight = other.targetHeight;
        prismConstant = other.prismConstant;
        projectId = other.projectId;
        verticalCorrection = other.verticalCorrection;
    }

    /** Back to an empty shot. */
    public void reset() {
        copyFrom(new DistanceResult());
    }
}
