/*
 * Curve stakeout: the curve item chosen, its target mileage and stake node, and the result of the
 * latest position, set by the curve stakeout screen.
 */
package com.melvilor.survey.curve;

import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

public class CurveSurvey {
    private static final CurveSurvey instance = new CurveSurvey();
    private tagStakeResult stakeResult = null;
    private CurveItem curveItem = null;
    private tagStakeNode stakeNode = null;
    private double targetMileage = 0.0;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public CurveItem getCurveItem() {
        return curveItem;
    }

    public tagStakeNode getStakeNode() {
        return stakeNode;
    }

    public double getTargetMileage() {
        return targetMileage;
    }

    public static CurveSurvey getInstance() {
        return instance;
    }
}
