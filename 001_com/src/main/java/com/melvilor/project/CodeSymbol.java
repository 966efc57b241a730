/*
 * The map symbol of a code: its outline vertices in symbol units around the insertion point.
 * drawToCad writes it into the CAD engine as the block of that name, scaled.
 */
package com.melvilor.project;

import cad.export.model.GeoPoint2;

import com.LandaRex.MxLibDraw;

import java.util.ArrayList;

public class CodeSymbol {

    public final ArrayList<GeoPoint2> outline = new ArrayList<>();
    private String blockName = "";

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    /** The one-element x (east) and y (north) extent of the outline; false when it is empty. */
    public boolean getBounds(double[] minX, double[] maxX, double[] minY, double[] maxY, boolean scaled) {
        if (outline.isEmpty()) {
            return false;
        }
        minX[0] = maxX[0] = outline.get(0).east;
        minY[0] = maxY[0] = outline.get(0).north;
        for (GeoPoint2 p : outline) {
            minX[0] = Math.min(minX[0], p.east);
            maxX[0] = Math.max(maxX[0], p.east);
            minY[0] = Math.min(minY[0], p.north);
            maxY[0] = Math.max(maxY[0], p.north);
        }
        return true;
    }

    /** Draws the outline's vertices, scaled, on the block's layer. */
    public void drawToCad(int flags, double scale) {
        MxLibDraw.setLayerName(blockName);
        for (GeoPoint2 p : outline) {
            MxLibDraw.drawPoint(p.east * scale, p.north * scale, 0);
        }
    }
}
