/*
 * A GIS entity drawn on the survey map: its vertices in order, and by default the open polyline
 * through them. Lengths run along the vertices (plane and slope); the geometry for hit tests and
 * areas is a JTS line, or a closed polygon for polygon entities, with x north and y east. Point
 * and polygon entities override what differs.
 */
package app.survey.entity;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.melvilor.base.StringUtils;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import app.measure.tools.MapProjector;
import cad.export.model.EntityType;
import cad.export.model.GeoPoint2;
import cad.export.model.VertexNode;


public class Entity extends EntityItem {
    protected boolean visible = true;

    /** Ends editing; the vertices stay as they were added. */
    public void finish() {
    }

    public boolean isVisible() {
        return visible;
    }

    public EntityType getType() {
        return EntityType.ENTITY_TYPE_SHP_POLYLINE;
    }

    public boolean hasEnoughPoints() {
        return vertices.size() >= 2;
    }

    public boolean isValid() {
        return hasEnoughPoints();
    }

    /** Plane length along the vertices. */
    public double getLength() {
        double length = 0;
        for (int i = 1; i < vertices.size(); i++) {
            length += vertices.get(i - 1).distanceTo(vertices.get(i));
        }
        return length;
    }

    /** Slope (3D) length along the vertices. */
    public double getPerimeter() {
        double length = 0;
        for (int i = 1; i < vertices.size(); i++) {
            length += vertices.get(i - 1).distance3DTo(vertices.get(i));
        }
        return length;
    }

    public double getArea() {
        return 0.0;
    }

    public double getTriangulatedArea() {
        return 0.0;
    }

    /** Plane distance from a point to the nearest part of the entity. */
    public double getDistanceTo(GeoPoint2 point) {
        Geometry geometry = getGeometry();
        if (geometry == null) {
            return vertices.isEmpty() ? Double.MAX_VALUE : vertices.get(0).distanceTo(point);
        }
        return geometry.distance(new GeometryFactory().createPoint(new Coordinate(point.north, point.east)));
    }

    public Geometry getGeometry() {
        if (!hasEnoughPoints()) {
            return null;
        }
        GeometryFactory factory = new GeometryFactory();
        boolean closed = getType() == EntityType.ENTITY_TYPE_SHP_POLYGON;
        Coordinate[] coordinates = new Coordinate[vertices.size() + (closed ? 1 : 0)];
        for (int i = 0; i < coordinates.length; i++) {
            VertexNode v = vertices.get(i % vertices.size());
            coordinates[i] = new Coordinate(v.north, v.east);
        }
        if (coordinates.length == 1) {
            return factory.createPoint(coordinates[0]);
        }
        return closed ? factory.createPolygon(factory.createLinearRing(coordinates), null) : factory.createLineString(coordinates);
    }

    public boolean intersects(Geometry geometry) {
        Geometry own = getGeometry();
        return own != null && own.intersects(geometry);
    }

    /** The centre of the entity's geometry (its centroid), or null without vertices. */
    public GeoPoint2 computeCenter() {
        if (vertices.isEmpty()) {
            return null;
        }
        GeoPoint2 center = new GeoPoint2();
        Geometry geometry = getGeometry();
        if (geometry == null) {
            center.copyFrom(vertices.get(0));
            return center;
        }
        Point centroid = geometry.getCentroid();
        center.north = centroid.getX();
        center.east = centroid.getY();
        return center;
    }

    public GeoPoint2 getCenterPoint() {
        return computeCenter();
    }

    public void draw(Canvas canvas, MapProjector np, Paint paint) {
        if (vertices.size() < 2) {
            return;
        }
        float[] screen = np.toScreen(coordinates(vertices.size()));
        for (int i = 2; i + 1 < screen.length; i += 2) {
            canvas.drawLine(screen[i - 2], screen[i - 1], screen[i], screen[i + 1], paint);
        }
    }

    /** While drawing: a dashed line from the last vertex to the cursor. */
    public void drawLabel(Canvas canvas, MapProjector np, Paint paint, GeoPoint2 cursor) {
        if (cursor == null || vertices.isEmpty()) {
            return;
        }
        VertexNode last = vertices.get(vertices.size() - 1);
        float[] screen = np.toScreen(new double[] {last.north, last.east, cursor.north, cursor.east});
        paint.setPathEffect(new DashPathEffect(new float[] {8, 8}, 0));
        canvas.drawLines(screen, paint);
        paint.setPathEffect(null);
    }

    /** A selected entity is drawn with a ring on each vertex. */
    public void drawSelected(Canvas canvas, MapProjector np, Paint paint) {
        draw(canvas, np, paint);
        float[] screen = np.toScreen(coordinates(vertices.size()));
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i + 1 < screen.length; i += 2) {
            canvas.drawCircle(screen[i], screen[i + 1], paint.getStrokeWidth() * 3 + 4, paint);
        }
        paint.setStyle(style);
    }

    public String formatNorth() {
        return vertices.isEmpty() ? "" : StringUtils.formatDouble(vertices.get(0).north);
    }

    public String formatEast() {
        return vertices.isEmpty() ? "" : StringUtils.formatDouble(vertices.get(0).east);
    }

    private double[] coordinates(int count) {
        double[] coords = new double[count * 2];
        for (int i = 0; i < count; i++) {
            coords[i * 2] = vertices.get(i).north;
            coords[i * 2 + 1] = vertices.get(i).east;
        }
        return coords;
    }
}
