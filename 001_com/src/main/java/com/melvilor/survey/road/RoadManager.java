/*
 * The roads loaded for stakeout, the selected one (the current road) and how it is staked out.
 * The road list is the one the road design's holder (RoadDesignHolder) fills: the roads the road
 * library loads or the multi-road design screen confirms. The home menu checks the current road's
 * stake points and transects before opening road stakeout; stake works a position out against the
 * current road.
 */
package com.melvilor.survey.road;

import com.melvilor.lineroadlib.CStakeRoadManage;
import com.melvilor.lineroadlib.CrossSectionType;
import com.melvilor.lineroadlib.DesignType;
import com.melvilor.lineroadlib.ItemVector;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagCoordinateItem;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;
import java.util.List;

public class RoadManager {
    private static final RoadManager instance = new RoadManager();
    private final List<CStakeRoadManage> roads = new ArrayList<>();
    private int selectedIndex = -1;
    private RoadStakeType stakeType = RoadStakeType.ROAD_STAKE_TYPE_WAY;
    private RoadStakePoint stakePoint = null;
    private tagStakeResult stakeResult = null;

    public static RoadManager getInstance() {
        return instance;
    }

    public void addRoad(CStakeRoadManage road) {
        roads.add(road);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    /** Empties the road list; no road is selected. */
    public void clearRoads() {
        roads.clear();
        selectedIndex = -1;
        stakeResult = null;
        stakePoint = null;
        stakeIndex = -1;
    }

    /** Works the position out against the current road; null without one. */
    public tagStakeResult stake(double north, double east, double height) {
        CStakeRoadManage road = current();
        stakeResult = road == null ? null : road.stake(north, east, height);
        return stakeResult;
    }

    public int getRoadCount() {
        return roads.size();
    }

    public CStakeRoadManage getRoad(int index) {
        return roads.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < roads.size() ? index : -1;
    }

    private CStakeRoadManage current() {
        return selectedIndex >= 0 && selectedIndex < roads.size() ? roads.get(selectedIndex) : null;
    }

    /** The current road's name, empty when no road is selected. */
    public String getCurrentRoadName() {
        CStakeRoadManage road = current();
        return road == null ? "" : road.getName();
    }

    public ItemVector<String> getStakePoints() {
        CStakeRoadManage road = current();
        return road == null ? new ItemVector<>() : road.getStakePoints();
    }

    public ItemVector<String> getTransects() {
        CStakeRoadManage road = current();
        return road == null ? new ItemVector<>() : road.getTransects();
    }

    public RoadStakeType getStakeType() {
        return stakeType;
    }

    public void setStakeType(RoadStakeType stakeType) {
        this.stakeType = stakeType;
    }

    /** The road point being staked out, null when none is chosen. */
    public RoadStakePoint getStakePoint() {
        return stakePoint;
    }

    /** The result of the latest position against the road, null before one. */
    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    /** The road design keeps no broken chains, so no mileage is a chain-break mileage. */
    public boolean isChainBreakMileage(double mileage) {
        return false;
    }

    /** Index of the staked point among the current road's stake points (-1: none yet). */
    private int stakeIndex = -1;
    /** Staking against the road's direction: stakeNext then goes to the point before. */
    private boolean reverse = false;
    private CrossSectionType crossSectionType = CrossSectionType.CROSS_SECTION_TYPE_POINT;
    private boolean crossSectionMapShown = false;

    /** Stakes the current road's next stake point (the one before when reversed). */
    public void stakeNext() {
        stakeAt(stakeIndex + (reverse ? -1 : 1));
    }

    /** Stakes the current road's stake point before (the one after when reversed). */
    public void stakePrevious() {
        stakeAt(stakeIndex + (reverse ? 1 : -1));
    }

    /** Moves to that stake point when the current road has it; the result waits for the next position. */
    private void stakeAt(int index) {
        ItemVector<String> points = getStakePoints();
        if (index >= 0 && index < points.size()) {
            stakeIndex = index;
            stakePoint = new RoadStakePoint();
            stakePoint.name = points.get(index);
            stakeResult = null;
        }
    }

    public boolean isReverse() {
        return reverse;
    }

    /** Stakes against (or along) the road's direction; true when that changed it. */
    public boolean setReverse(boolean reverse) {
        boolean changed = this.reverse != reverse;
        this.reverse = reverse;
        return changed;
    }

    public CrossSectionType getCrossSectionType() {
        return crossSectionType;
    }

    public boolean isCrossSectionMapShown() {
        return crossSectionMapShown;
    }

    /**
     * The part of the current road's centre line that runs through the window, where its design
     * gives the centre line by coordinates.
     */
    public void getRouteNodes(tagRect rect, VectorNodeNE nodes) {
        CStakeRoadManage road = current();
        if (road == null || road.getDesignType() != DesignType.DESIGN_TYPE_COORDINATE) {
            return;
        }
        ArrayList<tagStakeNode> line = new ArrayList<>();
        tagCoordinateItem item = new tagCoordinateItem();
        for (int i = 0; i < road.getCoordinateCount(); i++) {
            road.getCoordinateItem(i, item);
            line.add(new tagStakeNode("", item.getMileage(), item.getNorth(), item.getEast(), 0.0));
        }
        rect.clip(line, nodes);
    }

    /** Fills the list with the road point being staked out (none when none is chosen). */
    public void getStakeNodes(ArrayList<tagStakeNode> nodes) {
        nodes.clear();
        if (stakePoint != null) {
            nodes.add(new tagStakeNode(stakePoint.name, stakePoint.mileage, stakePoint.north, stakePoint.east, stakePoint.height));
        }
    }
}
