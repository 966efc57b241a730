/*
 * The last tapped map item: the layer it lies on and the item itself.
 */
package app.gis.geometry;

import cad.export.model.PointInfo;

public class HitTarget {
    public DrawableLayer layer;
    public PointInfo item;
}
