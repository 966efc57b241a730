/*
 * Object stakeout (a point, a slope, an excavation line of a design object): how it stakes, its
 * target and stake node, the slope ratio of a conical slope, and the result of the latest
 * position; the object stakeout screen sets them.
 */
package com.melvilor.survey.stakeout;

import cad.export.model.PointInfo;

import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;
import java.util.List;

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

    /** The object's target points; stakeNext and stakePrevious move the target among them. */
    private final List<PointInfo> targets = new ArrayList<>();
    private int targetIndex = -1;
    /** The nodes of the object; stakeNextNode moves the stake node among them. */
    private final StakeNodeList stakeNodes = new StakeNodeList();
    private boolean nodeSelect = false;
    private boolean crossSectionMapShown = false;

    /** Stakes the next target point (none past the last); the result waits for the next position. */
    public void stakeNext() {
        if (targetIndex + 1 < targets.size()) {
            targetPoint = targets.get(++targetIndex);
            stakeResult = null;
        }
    }

    /** Stakes the target point before (none before the first). */
    public void stakePrevious() {
        if (targetIndex > 0) {
            targetPoint = targets.get(--targetIndex);
            stakeResult = null;
        }
    }

    /** Stakes the object's next node (none past the last). */
    public void stakeNextNode() {
        tagStakeNode node = stakeNodes.next();
        if (node != null) {
            stakeNode = node;
            stakeResult = null;
        }
    }

    public boolean isNodeSelect() {
        return nodeSelect;
    }

    /** Turns node selection on or off; true when that changed it. */
    public boolean setNodeSelect(boolean nodeSelect) {
        boolean changed = this.nodeSelect != nodeSelect;
        this.nodeSelect = nodeSelect;
        return changed;
    }

    public boolean isCrossSectionMapShown() {
        return crossSectionMapShown;
    }

    public void getRouteNodes(tagRect rect, VectorNodeNE nodes) {
        stakeNodes.getRouteNodes(rect, nodes);
    }

    public void getStakeNodes(ArrayList<tagStakeNode> nodes) {
        stakeNodes.getStakeNodes(nodes);
    }
}
