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

    /** Index of the tower staked among the line's vertices (-1: not started). */
    private int towerIndex = -1;

    /** Starts at the line's first tower; the result waits for the next position. */
    public void start() {
        towerAt(0);
    }

    /** Measures the current tower again: its result is dropped. */
    public void restart() {
        stakeResult = null;
    }

    /** On to the next tower of the line (none past the last). */
    public void next() {
        towerAt(towerIndex + 1);
    }

    /** Back to the tower before (none before the first). */
    public void back() {
        towerAt(towerIndex - 1);
    }

    private void towerAt(int index) {
        if (polylineItem != null && index >= 0 && index < polylineItem.getVertexCount()) {
            towerIndex = index;
            towerPoint = vertex(index);
            stakeResult = null;
        }
    }

    private GeoCenter vertex(int index) {
        double[] v = polylineItem.getVertex(index);
        GeoCenter point = new GeoCenter();
        point.north = v[0];
        point.east = v[1];
        point.height = v[2];
        return point;
    }
}
