/*
 * One drawn object of a CAD layer (a polyline, a WFS feature...): its name and code, its vertices,
 * whether it can be drawn and how it draws itself into the CAD engine's current layer.
 */
package cad.export.model;

import java.util.ArrayList;

public abstract class CadEntity {

    public String name = "";
    public String code = "";
    protected final ArrayList<GeoPoint2> points = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void addPoint(GeoPoint2 point) {
        points.add(point);
    }

    public int getPointCount() {
        return points.size();
    }

    public GeoPoint2 getPoint(int index) {
        return points.get(index);
    }

    /** Drops the vertices at that north and east (within a millimetre). */
    public void removePoint(double north, double east) {
        for (int i = points.size() - 1; i >= 0; i--) {
            if (Math.abs(points.get(i).north - north) < 0.001 && Math.abs(points.get(i).east - east) < 0.001) {
                points.remove(i);
            }
        }
    }

    /** The vertices as last saved by update, null before the first save. */
    private ArrayList<GeoPoint2> saved = null;

    /** Back to the vertices last saved (unsaved edits dropped); as it is before the first save. */
    public void load() {
        if (saved != null) {
            points.clear();
            points.addAll(saved);
        }
    }

    /** Saves the vertices as they are now. */
    public void update() {
        saved = new ArrayList<>(points);
    }

    public abstract boolean isValid();

    /** flags: 0x80 keeps heights (3D); textHeight sizes any label. */
    public abstract void drawToCad(int flags, double textHeight);
}
