/*
 * Catch point (slope toe/top) stakeout: the catch point found and the result of the latest
 * position, set by its stakeout screen.
 */
package com.melvilor.survey.stakeout;

import cad.export.model.GeoCenter;

import com.melvilor.lineroadlib.tagStakeResult;

public class CatchPointSurvey {
    private static final CatchPointSurvey instance = new CatchPointSurvey();
    private tagStakeResult stakeResult = null;
    private GeoCenter stakePoint = null;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public GeoCenter getStakePoint() {
        return stakePoint;
    }

    public static CatchPointSurvey getInstance() {
        return instance;
    }
}
