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

    /** Starts at the line's corner (its second vertex, where the bisector lies); needs a line with a corner. */
    public void start() {
        if (polylineItem != null && polylineItem.getVertexCount() >= 3) {
            targetPoint = vertex(1);
            stakeResult = null;
        }
    }

    /** Measures again: the result is dropped. */
    public void restart() {
        stakeResult = null;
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
