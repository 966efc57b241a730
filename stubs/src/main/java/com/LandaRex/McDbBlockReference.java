// Stand-in for the MxCAD engine's block insert entity, reached by its id.
package com.LandaRex;

public class McDbBlockReference {
    private final MxDrawing.Entity entity;

    public McDbBlockReference(long id) {
        entity = MxDrawing.get(id);
    }

    public McGePoint3d position() {
        return new McGePoint3d(entity.x, entity.y, entity.z);
    }

    public void setPosition(McGePoint3d point) {
        entity.x = point.x;
        entity.y = point.y;
        entity.z = point.z;
    }

    public void setColorIndex(int index) {
        entity.colorIndex = index;
        entity.rgb = null;
    }
}
