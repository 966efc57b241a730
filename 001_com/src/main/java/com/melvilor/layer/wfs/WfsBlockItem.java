/*
 * A WFS symbol feature: a block inserted at a position (drawn as its point), labelled there with its block label.
 */
package com.melvilor.layer.wfs;

import cad.export.model.GeoPoint2;

public class WfsBlockItem extends WfsPointItem {
    public String blockLabel = "";

    public String getBlockLabel() {
        return blockLabel;
    }

    public GeoPoint2 getBlockLabelPosition() {
        return getPoint(0);
    }
}
