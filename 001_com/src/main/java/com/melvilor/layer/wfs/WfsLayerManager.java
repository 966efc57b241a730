/*
 * The WFS layers of the map: the function menu's WFS update (MenuActionDispatcher) asks them for
 * the features of the visible map area. Plainest form: the program holds no WFS server list (the
 * WMS/WFS management screen keeps WMS servers only), so there is no layer to update.
 */
package com.melvilor.layer.wfs;

public class WfsLayerManager {
    private static final WfsLayerManager instance = new WfsLayerManager();

    public static WfsLayerManager getInstance() {
        return instance;
    }

    /** Updates the WFS layers for the area between the given x and y bounds (none are configured). */
    public void updateLayers(double minX, double maxX, double minY, double maxY) {
    }
}
