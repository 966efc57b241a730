package lib.survey.tps.target.model;

import geo.core.device.tps.model.TargetType;

/**
 * A target: its type, its height (m) and its prism constant (mm). The target height is the prism
 * height; sheetHeight and reflectorlessHeight keep the heights last used with those types, so the
 * height screen can bring them back when the type is switched.
 */
public class TargetParam {
    public TargetType targetType = TargetType.TYPE_TARGET_PRISM;
    public double prismHeight = 0.0;
    public double sheetHeight = 0.0;
    public double reflectorlessHeight = 0.0;
    public double prismConstant = 0.0;

    public double getHeight() {
        return prismHeight;
    }

    public void setHeight(double height) {
        prismHeight = height;
    }

    public double getPrismConstant() {
        return prismConstant;
    }

    public void copyFrom(TargetParam other) {
        targetType = other.targetType;
        prismHeight = other.prismHeight;
        sheetHeight = other.sheetHeight;
        reflectorlessHeight = other.reflectorlessHeight;
        prismConstant = other.prismConstant;
    }
}
