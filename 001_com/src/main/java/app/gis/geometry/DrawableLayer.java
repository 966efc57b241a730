/*
 * A layer drawn on the map whose items can be tapped: hitTest looks for the topmost item inside a
 * map box (x north, y east) and gives it back with its point nearest the box centre.
 */
package app.gis.geometry;

import cad.export.model.PointInfo;

public interface DrawableLayer {
    PointInfo hitTest(double minX, double maxX, double minY, double maxY);
}
