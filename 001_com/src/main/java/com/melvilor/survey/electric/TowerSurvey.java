/*
 * Tower stakeout: the power line (polyline) being staked, the tower point on it and the result of
 * the latest position, set by the tower stakeout screen.
 */
package com.melvilor.survey.electric;

import cad.export.model.GeoCenter;

import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.lineroadlib.tagStakeResult;

public class TowerSurvey {
    private static final TowerSurvey instance = new TowerSurvey();
    private tagStakeResult stakeResult = null;
    private tagPolylineItem polylineItem = null;
    private GeoCenter towerPoint = null;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public tagPolylineItem getPolylineItem() {
        return polylineItem;
    }

    public GeoCenter getTowerPoint() {
        return towerPoint;
    }

    public static TowerSurvey getInstance() {
        return instance;
    }
}
