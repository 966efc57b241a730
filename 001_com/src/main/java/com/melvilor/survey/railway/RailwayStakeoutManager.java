/*
 * Railway stakeout: how it stakes, the stake node, the assist road's offset, the skew structure,
 * the target's name and the result of the latest position, set by the railway stakeout screen. The
 * railway keeps no broken chains, so no mileage is a chain-break mileage.
 */
package com.melvilor.survey.railway;

import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.survey.stakeout.StakeNodeList;

public class RailwayStakeoutManager {
    private static final RailwayStakeoutManager instance = new RailwayStakeoutManager();
    private tagStakeResult stakeResult = null;
    private RoadStakeType stakeType = RoadStakeType.ROAD_STAKE_TYPE_POINT;
    private tagStakeNode stakeNode = null;
    private SkewObjectItem skewObjectItem = null;
    private double assistOffset = 0.0;
    private String targetName = "";
    private final AuxiliaryRoads auxiliaryRoads = new AuxiliaryRoads();

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public RoadStakeType getStakeType() {
        return stakeType;
    }

    public tagStakeNode getStakeNode() {
        return stakeNode;
    }

    public SkewObjectItem getSkewObjectItem() {
        return skewObjectItem;
    }

    public double getAssistOffset() {
        return assistOffset;
    }

    public String getTargetName() {
        return targetName;
    }

    public boolean isChainBreakMileage(double mileage) {
        return false;
    }

    public static RailwayStakeoutManager getInstance() {
        return instance;
    }

    /** Stakes the railway that way; true when that changed how it stakes. */
    public boolean setStakeType(RoadStakeType stakeType) {
        boolean changed = this.stakeType != stakeType;
        this.stakeType = stakeType;
        return changed;
    }

    public AuxiliaryRoads getAuxiliaryRoads() {
        return auxiliaryRoads;
    }

    /** Stakes along the auxiliary road of that index: its offset becomes the assist offset. */
    public void setAuxiliaryRoad(int index) {
        if (index >= 0 && index < auxiliaryRoads.getCount()) {
            assistOffset = auxiliaryRoads.getOffset(index);
        }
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

    /** The track staked (0 or 1). */
    private int track = 0;

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }
}
