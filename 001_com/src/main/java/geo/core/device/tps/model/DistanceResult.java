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

    public double getVerticalAngle() {
        return verticalAngle;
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
}
