// Stand-in for the MxCAD engine's drawing calls: each draws one entity on the current layer and colour and returns its id.
package com.LandaRex;

public class MxLibDraw {

    /** Makes the layer current, adding it when new. */
    public static void setLayerName(String name) {
        synchronized (MxDrawing.class) {
            MxDrawing.addLayer(name);
            MxDrawing.currentLayer = name;
        }
    }

    public static long addLayer(String name) {
        return MxDrawing.addLayer(name);
    }

    /** Red, green and blue, 0 to 255. */
    public static void setDrawColor(long[] rgb) {
        synchronized (MxDrawing.class) {
            MxDrawing.currentColor = new int[]{(int) rgb[0], (int) rgb[1], (int) rgb[2]};
        }
    }

    /** The engine keeps line types for lines; the points and texts written here use none. */
    public static void addLinetype(String name, String pattern, float scale) {
    }

    public static long drawPoint(double x, double y, double z) {
        MxDrawing.Entity entity = new MxDrawing.Entity();
        entity.type = "POINT";
        entity.x = x;
        entity.y = y;
        entity.z = z;
        return MxDrawing.add(entity);
    }

    public static long drawText(double x, double y, double height, String text) {
        MxDrawing.Entity entity = new MxDrawing.Entity();
        entity.type = "TEXT";
        entity.x = x;
        entity.y = y;
        entity.height = height;
        entity.text = text;
        return MxDrawing.add(entity);
    }

    public static long drawMText(double x, double y, String text, double height) {
        MxDrawing.Entity entity = new MxDrawing.Entity();
        entity.type = "MTEXT";
        entity.x = x;
        entity.y = y;
        entity.height = height;
        entity.text = text;
        return MxDrawing.add(entity);
    }

    public static long drawBlockReference2(double x, double y, long blockId, double scale, double angle) {
        MxDrawing.Entity entity = new MxDrawing.Entity();
        entity.type = "INSERT";
        entity.x = x;
        entity.y = y;
        entity.blockId = blockId;
        entity.scale = scale;
        entity.rotation = angle;
        return MxDrawing.add(entity);
    }
}
