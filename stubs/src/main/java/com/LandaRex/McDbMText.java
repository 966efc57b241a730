// Stand-in for the MxCAD engine's multi-line text entity, reached by its id.
package com.LandaRex;

public class McDbMText {
    private final MxDrawing.Entity entity;

    public McDbMText(long id) {
        entity = MxDrawing.get(id);
    }

    public McGePoint3d location() {
        return new McGePoint3d(entity.x, entity.y, entity.z);
    }

    public void setLocation(McGePoint3d point) {
        entity.x = point.x;
        entity.y = point.y;
        entity.z = point.z;
    }

    public void setTextHeight(double height) {
        entity.height = height;
    }

    public void setWidth(double width) {
        entity.width = width;
    }

    public void setRotation(double radians) {
        entity.rotation = radians;
    }

    public void setAttachment(int attachment) {
        entity.attachment = attachment;
    }
}
