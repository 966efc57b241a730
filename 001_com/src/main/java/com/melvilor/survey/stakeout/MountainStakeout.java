/*
 * Mountain (terrain) stakeout: the result of the latest position, set by its stakeout screen.
 */
package com.melvilor.survey.stakeout;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;
import java.util.List;

public class MountainStakeout {
    private static final MountainStakeout instance = new MountainStakeout();
    private tagStakeResult stakeResult = null;
    private tagStakeNode stakeNode = null;
    /** The pile (0, 1 or 2) the terrain is staked for. */
    private int pileType = 0;

    public int getPileType() {
        return pileType;
    }

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public static MountainStakeout getInstance() {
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
