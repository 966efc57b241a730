// Stand-in for the MxCAD engine's single-line text entity, reached by its id.
package com.LandaRex;

public class McDbText {
    private final MxDrawing.Entity entity;

    public McDbText(long id) {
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

    public void setHeight(double height) {
        entity.height = height;
    }

    public void setWidthFactor(double factor) {
        entity.widthFactor = factor;
    }

    public void setRotation(double radians) {
        entity.rotation = radians;
    }

    public void setColor(int red, int green, int blue) {
        entity.rgb = new int[]{red, green, blue};
    }

    public void setHorizontalMode(int mode) {
        entity.horizontalMode = mode;
    }

    public void setVerticalMode(int mode) {
        entity.verticalMode = mode;
    }
}
