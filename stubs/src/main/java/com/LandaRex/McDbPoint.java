// Stand-in for the MxCAD engine's point entity, reached by its id.
package com.LandaRex;

public class McDbPoint {
    private final MxDrawing.Entity entity;

    public McDbPoint(long id) {
        entity = MxDrawing.get(id);
    }

    public void setColorIndex(int index) {
        entity.colorIndex = index;
        entity.rgb = null;
    }
}
