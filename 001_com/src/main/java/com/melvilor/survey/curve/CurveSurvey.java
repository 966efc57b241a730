/*
 * Curve stakeout: the curve item chosen, its target mileage and stake node, and the result of the
 * latest position, set by the curve stakeout screen.
 */
package com.melvilor.survey.curve;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.survey.stakeout.StakeNodeList;

import java.util.ArrayList;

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
    private final StakeNodeList stakeNodes = new StakeNodeList();

    public void stakeNext() {
        stake(stakeNodes.next());
    }

    public void stakePrevious() {
        stake(stakeNodes.previous());
    }

    /** A node stepped to is staked; its result waits for the next position. */
    private void stake(tagStakeNode node) {
        if (node != null) {
            stakeNode = node;
            stakeResult = null;
        }
    }

    public void getRouteNodes(tagRect rect, VectorNodeNE nodes) {
        stakeNodes.getRouteNodes(rect, nodes);
    }

    public void getStakeNodes(ArrayList<tagStakeNode> nodes) {
        stakeNodes.getStakeNodes(nodes);
    }
}
