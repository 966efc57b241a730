/*
 * A WFS annotation feature: a text at a position (drawn as its point; the export labels it with its text).
 */
package com.melvilor.layer.wfs;

import cad.export.model.GeoPoint2;

public class WfsTextItem extends WfsPointItem {
    public String text = "";

    public String getText() {
        return text;
    }

    public GeoPoint2 getTextPosition() {
        return getPoint(0);
    }
}
