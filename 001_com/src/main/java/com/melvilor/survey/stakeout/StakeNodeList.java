/*
 * The nodes a stakeout stakes in order and the one it is at: the curve, mountain, object and
 * railway stakeouts step through it and draw its route.
 */
package com.melvilor.survey.stakeout;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;

import java.util.ArrayList;

public class StakeNodeList {
    private final ArrayList<tagStakeNode> nodes = new ArrayList<>();
    private int index = -1;

    /** The next node, or null past the last. */
    public tagStakeNode next() {
        return index + 1 < nodes.size() ? nodes.get(++index) : null;
    }

    /** The node before, or null before the first. */
    public tagStakeNode previous() {
        return index > 0 ? nodes.get(--index) : null;
    }

    /** The part of the route through the nodes that runs through the window. */
    public void getRouteNodes(tagRect rect, VectorNodeNE route) {
        rect.clip(nodes, route);
    }

    /** Fills the list with the nodes, in order. */
    public void getStakeNodes(ArrayList<tagStakeNode> list) {
        list.clear();
        list.addAll(nodes);
    }
}
