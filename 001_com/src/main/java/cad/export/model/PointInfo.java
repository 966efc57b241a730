/*
 * An item picked on the map: it draws itself (as outlined on a tap) and knows its point nearest
 * to where it was picked.
 */
package cad.export.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.measure.tools.MapProjector;

public interface PointInfo {
    void draw(Canvas canvas, MapProjector projector, Paint paint);

    GeoPoint2 getClosePoint();

    /** The item's name as lists and the display bar show it; an item without a name shows none. */
    default String getDisplayName() {
        return "";
    }
}
