/*
 * Object stakeout (a point, a slope, an excavation line of a design object): how it stakes, its
 * target and stake node, the slope ratio of a conical slope, and the result of the latest
 * position; the object stakeout screen sets them.
 */
package com.melvilor.survey.stakeout;

import cad.export.model.PointInfo;

import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

public class ObjectStakeout {
    private static final ObjectStakeout instance = new ObjectStakeout();
    private tagStakeResult stakeResult = null;
    private RoadStakeType stakeType = RoadStakeType.ROAD_STAKE_TYPE_POINT;
    private PointInfo targetPoint = null;
    private tagStakeNode stakeNode = null;
    private double slopeRatio = 0.0;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public RoadStakeType getStakeType() {
        return stakeType;
    }

    public PointInfo getTargetPoint() {
        return targetPoint;
    }

    public tagStakeNode getStakeNode() {
        return stakeNode;
    }

    public double getSlopeRatio() {
        return slopeRatio;
    }

    public static ObjectStakeout getInstance() {
        return instance;
    }
}
