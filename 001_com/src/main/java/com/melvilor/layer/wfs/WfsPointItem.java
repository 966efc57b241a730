/*
 * A WFS point feature: drawn as a point at its position, labelled there with its label.
 */
package com.melvilor.layer.wfs;

import com.LandaRex.MxLibDraw;

import cad.export.model.CadEntity;
import cad.export.model.GeoPoint2;

public class WfsPointItem extends CadEntity {
    public String pointLabel = "";

    public String getPointLabel() {
        return pointLabel;
    }

    public GeoPoint2 getPointLabelPosition() {
        return getPoint(0);
    }

    @Override
    public boolean isValid() {
        return getPointCount() > 0;
    }

    /** flags 0x80 keeps the height (3D), else the point lies at 0. */
    @Override
    public void drawToCad(int flags, double textHeight) {
        GeoPoint2 p = getPoint(0);
        MxLibDraw.drawPoint(p.east, p.north, (flags & 0x80) != 0 ? p.height : 0.0);
    }
}
