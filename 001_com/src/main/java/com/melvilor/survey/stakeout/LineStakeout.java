/*
 * Line stakeout: the polylines taken from the line library, the one being staked (the current
 * segment) and the vertex on it to stake next (the stake node). stake works the current position
 * out against them into the result that the display bar shows; moving to another node or
 * segment clears the result until the next position.
 */
package com.melvilor.survey.stakeout;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;

import java.util.ArrayList;
import java.util.List;

public class LineStakeout {
    private static final LineStakeout instance = new LineStakeout();
    private final List<tagPolylineItem> items = new ArrayList<>();
    private int currentIndex = -1;
    private int nodeIndex = 0;
    private tagStakeResult stakeResult = null;

    public static LineStakeout getInstance() {
        return instance;
    }

    /** Takes a polyline to stake; the first one taken becomes the current segment. */
    public void addItem(tagPolylineItem item) {
        items.add(item);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    /** Makes the line at the index the one staked, from its first vertex. */
    public void select(int index) {
        if (index >= 0 && index < items.size()) {
            currentIndex = index;
            resetStake();
        }
    }

    public int getCount() {
        return items.size();
    }

    public tagPolylineItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public tagPolylineItem getPolylineItem() {
        return getItem(currentIndex);
    }

    /** The vertex of the current segment being staked, null without a segment. */
    public tagStakeNode getStakeNode() {
        tagPolylineItem item = getPolylineItem();
        return item == null || item.getVertexCount() == 0 ? null : item.getNode(nodeIndex);
    }

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    /** Works the position out against the current segment and node; null without a segment. */
    public tagStakeResult stake(double north, double east, double height) {
        tagStakeNode node = getStakeNode();
        stakeResult = node == null ? null : getPolylineItem().stake(north, east, height, node);
        return stakeResult;
    }

    public void stakeNext() {
        tagPolylineItem item = getPolylineItem();
        if (item != null && nodeIndex < item.getVertexCount() - 1) {
            nodeIndex++;
            stakeResult = null;
        }
    }

    public void stakePrevious() {
        if (nodeIndex > 0) {
            nodeIndex--;
            stakeResult = null;
        }
    }

    public void nextSegment() {
        if (currentIndex < items.size() - 1) {
            currentIndex++;
            resetStake();
        }
    }

    public void previousSegment() {
        if (currentIndex > 0) {
            currentIndex--;
            resetStake();
        }
    }

    /** Back to the first vertex of the current segment, without a result. */
    public void resetStake() {
        nodeIndex = 0;
        stakeResult = null;
    }

    /** The part of the current segment that runs through the window. */
    public void getRouteNodes(tagRect rect, VectorNodeNE nodes) {
        ArrayList<tagStakeNode> vertices = new ArrayList<>();
        getStakeNodes(vertices);
        rect.clip(vertices, nodes);
    }

    /** Fills the list with the current segment's vertices as stake nodes (none without a segment). */
    public void getStakeNodes(ArrayList<tagStakeNode> nodes) {
        nodes.clear();
        tagPolylineItem item = getPolylineItem();
        for (int i = 0; item != null && i < item.getVertexCount(); i++) {
            nodes.add(item.getNode(i));
        }
    }
}
