/*
 * The entity of a point layer: each vertex is a point of its own, so one vertex is enough, there
 * is no length or area, and drawing puts a dot on each point with no line between them.
 */
package app.survey.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import app.measure.tools.MapProjector;
import cad.export.model.EntityType;
import cad.export.model.GeoPoint2;

public class PointEntityList extends Entity {

    @Override
    public EntityType getType() {
        return EntityType.ENTITY_TYPE_SHP_POINT;
    }

    @Override
    public boolean hasEnoughPoints() {
        return !vertices.isEmpty();
    }

    @Override
    public double getLength() {
        return 0.0;
    }

    @Override
    public double getPerimeter() {
        return 0.0;
    }

    @Override
    public Geometry getGeometry() {
        if (vertices.isEmpty()) {
            return null;
        }
        Coordinate[] coordinates = new Coordinate[vertices.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new Coordinate(vertices.get(i).north, vertices.get(i).east);
        }
        return new GeometryFactory().createMultiPoint(coordinates);
    }

    @Override
    public void draw(Canvas canvas, MapProjector np, Paint paint) {
        for (int i = 0; i < vertices.size(); i++) {
            float[] screen = np.toScreen(new double[] {vertices.get(i).north, vertices.get(i).east});
            canvas.drawCircle(screen[0], screen[1], paint.getStrokeWidth() * 2 + 2, paint);
        }
    }

    /** Points are not joined, so nothing leads to the cursor. */
    @Override
    public void drawLabel(Canvas canvas, MapProjector np, Paint paint, GeoPoint2 cursor) {
    }
}
