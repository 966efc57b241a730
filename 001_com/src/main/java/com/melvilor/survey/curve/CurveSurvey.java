/*
 * Curve stakeout: the curve item chosen, its target mileage and stake node, and the result of the
 * latest position, set by the curve stakeout screen.
 */
package com.melvilor.survey.curve;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;
import java.util.List;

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

    /** The nodes to stake, in order; stakeNext and stakePrevious move the stake node among them. */
    private final List<tagStakeNode> stakeNodes = new ArrayList<>();
    private int nodeIndex = -1;

    /** Stakes the next node (none past the last); the result waits for the next position. */
    public void stakeNext() {
        if (nodeIndex + 1 < stakeNodes.size()) {
            stakeNode = stakeNodes.get(++nodeIndex);
            stakeResult = null;
        }
    }

    /** Stakes the node before (none before the first); the result waits for the next position. */
    public void stakePrevious() {
        if (nodeIndex > 0) {
            stakeNode = stakeNodes.get(--nodeIndex);
            stakeResult = null;
        }
    }

    /** The part of the route through the stake nodes that runs through the window. */
    public void getRouteNodes(tagRect rect, VectorNodeNE nodes) {
        rect.clip(stakeNodes, nodes);
    }

    /** Fills the list with the nodes to stake, in order. */
    public void getStakeNodes(ArrayList<tagStakeNode> nodes) {
        nodes.clear();
        nodes.addAll(stakeNodes);
    }
}
