/*
 * The layers of one WFS server, shown or hidden together on the map (WfsManager holds the groups).
 */
package com.melvilor.layer;

import com.melvilor.layer.wfs.WfsLayer;

import java.util.ArrayList;

public class WfsGroup {
    public boolean visible = true;

    private final ArrayList<WfsLayer> layers = new ArrayList<>();

    public int getLayerCount() {
        return layers.size();
    }

    public WfsLayer getLayer(int index) {
        return layers.get(index);
    }
}
