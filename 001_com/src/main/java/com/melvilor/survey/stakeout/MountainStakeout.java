/*
 * Mountain (terrain) stakeout: the result of the latest position, set by its stakeout screen.
 */
package com.melvilor.survey.stakeout;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;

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
