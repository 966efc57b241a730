/*
 * Angle bisector stakeout of a power line's corner tower: the line, the target point on the
 * bisector and the result of the latest position, set by its stakeout screen.
 */
package com.melvilor.survey.electric;

import cad.export.model.GeoCenter;

import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.lineroadlib.tagStakeResult;

public class AngleBisectorSurvey {
    private static final AngleBisectorSurvey instance = new AngleBisectorSurvey();
    private tagStakeResult stakeResult = null;
    private tagPolylineItem polylineItem = null;
    private GeoCenter targetPoint = null;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public tagPolylineItem getPolylineItem() {
        return polylineItem;
    }

    public GeoCenter getTargetPoint() {
        return targetPoint;
    }

    public static AngleBisectorSurvey getInstance() {
        return instance;
    }
}
