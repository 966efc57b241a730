/*
 * A polyline of a CAD layer: its vertices in order, with its plane and slope lengths.
 */
package cad.export.model;

import com.LandaRex.MxLibDraw;

public class PolylineEntity extends CadEntity {

    @Override
    public boolean isValid() {
        return points.size() >= 2;
    }

    public double getLength() {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distanceTo(points.get(i));
        }
        return length;
    }

    public double getLength3D() {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            GeoPoint2 a = points.get(i - 1), b = points.get(i);
            length += Math.sqrt(Math.pow(a.distanceTo(b), 2) + Math.pow(b.height - a.height, 2));
        }
        return length;
    }

    /** The engine draws the vertices; its name goes at the first one. */
    @Override
    public void drawToCad(int flags, double textHeight) {
        boolean use3d = (flags & 0x80) != 0;
        for (GeoPoint2 p : points) {
            MxLibDraw.drawPoint(p.east, p.north, use3d ? p.height : 0);
        }
        if (!points.isEmpty() && !name.isEmpty()) {
            MxLibDraw.drawText(points.get(0).east, points.get(0).north, textHeight, name);
        }
    }
}
