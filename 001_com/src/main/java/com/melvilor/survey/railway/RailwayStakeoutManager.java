/*
 * Railway stakeout: how it stakes, the stake node, the assist road's offset, the skew structure,
 * the target's name and the result of the latest position, set by the railway stakeout screen. The
 * railway keeps no broken chains, so no mileage is a chain-break mileage.
 */
package com.melvilor.survey.railway;

import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;
import java.util.List;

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

    /** The track staked (0 or 1). */
    private int track = 0;

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }
}
