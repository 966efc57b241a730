/*
 * The WFS layers of the map, in groups (one a WFS server): the CAD export draws the layers of the
 * visible groups, and the function menu's WFS update (MenuActionDispatcher) asks them for the
 * features of the visible map area. Plainest form: the program holds no WFS server list (the
 * WMS/WFS management screen keeps WMS servers only), so there is no group, and the WFS options
 * stay off while there is none.
 */
package com.melvilor.layer.wfs;

import com.melvilor.layer.WfsGroup;

import java.util.ArrayList;

public class WfsManager {
    private static final WfsManager instance = new WfsManager();

    private final ArrayList<WfsGroup> groups = new ArrayList<>();

    public static WfsManager getInstance() {
        return instance;
    }

    /** WFS is in use when a group (a WFS server) is configured. */
    public boolean isEnabled() {
        return !groups.isEmpty();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public WfsGroup getGroup(int index) {
        return groups.get(index);
    }

    /** Updates the WFS layers for the area between the given x and y bounds (none are configured). */
    public void updateLayers(double minX, double maxX, double minY, double maxY) {
    }
}
