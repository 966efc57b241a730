/*
 * A GIS entity as a layer stores it: its row ID in the layer's entity table (-1 until saved), its
 * vertices, the two label texts taken from its attributes, and its bounds. The Boundary column
 * holds the bounds (min/max north, min/max east) and the Coordinates column the vertices (count,
 * then north, east, height and source point ID of each), both big-endian. Adding or clearing
 * vertices marks it modified until it is saved. The geometry (lengths, areas, drawing) is its
 * subclasses'.
 */
package app.survey.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vividsolutions.jts.geom.Geometry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.measure.tools.MapProjector;
import cad.export.model.EntityType;
import cad.export.model.GeoPoint2;
import cad.export.model.PointInfo;
import cad.export.model.VertexNode;

public abstract class EntityItem implements PointInfo {
    protected final List<VertexNode> vertices = new ArrayList<>();
    private long id = -1;
    private String label1 = "";
    private String label2 = "";
    private boolean modified = false;
    private final double[] bounds = new double[4];
    private GeoPoint2 closePoint = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean addVertex(VertexNode vertex) {
        vertices.add(vertex);
        modified = true;
        return true;
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public VertexNode getVertex(int i) {
        return vertices.get(i);
    }

    public void clearVertices() {
        vertices.clear();
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public void markSaved() {
        modified = false;
    }

    /** There is a vertex to edit. */
    public boolean canEdit() {
        return !vertices.isEmpty();
    }

    public void setLabel1(String label) {
        label1 = label == null ? "" : label;
    }

    public void setLabel2(String label) {
        label2 = label == null ? "" : label;
    }

    /** The two labels joined by a space, or the one that is set. */
    public String getLabel() {
        if (label2.isEmpty()) {
            return label1;
        }
        return label1.isEmpty() ? label2 : label1 + " " + label2;
    }

    /** Plane length along the vertices and on to the point, when given. */
    public double getLengthTo(GeoPoint2 point) {
        double length = getLength();
        if (point != null && !vertices.isEmpty()) {
            length += vertices.get(vertices.size() - 1).distanceTo(point);
        }
        return length;
    }

    @Override
    public GeoPoint2 getClosePoint() {
        return closePoint;
    }

    public void setClosePoint(GeoPoint2 point) {
        closePoint = point;
    }

    public void updateBounds() {
        if (vertices.isEmpty()) {
            return;
        }
        VertexNode first = vertices.get(0);
        bounds[0] = bounds[1] = first.north;
        bounds[2] = bounds[3] = first.east;
        for (VertexNode v : vertices) {
            bounds[0] = Math.min(bounds[0], v.north);
            bounds[1] = Math.max(bounds[1], v.north);
            bounds[2] = Math.min(bounds[2], v.east);
            bounds[3] = Math.max(bounds[3], v.east);
        }
    }

    /** The bounds overlap the box (x north, y east). */
    public boolean overlaps(double minX, double maxX, double minY, double maxY) {
        return bounds[0] <= maxX && bounds[1] >= minX && bounds[2] <= maxY && bounds[3] >= minY;
    }

    public byte[] getBoundaryData() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (double value : bounds) {
                out.writeDouble(value);
            }
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    public void setBoundaryData(byte[] data) {
        if (data == null || data.length < 32) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            for (int i = 0; i < bounds.length; i++) {
                bounds[i] = in.readDouble();
            }
        } catch (IOException ignored) {
        }
    }

    public byte[] getCoordinateData() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(vertices.size());
            for (VertexNode v : vertices) {
                out.writeDouble(v.north);
                out.writeDouble(v.east);
                out.writeDouble(v.height);
                out.writeInt(v.pointId);
            }
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    /** Replaces the vertices with those getCoordinateData wrote. */
    public void setCoordinateData(byte[] data) {
        vertices.clear();
        if (data == null || data.length < 4) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                VertexNode v = new VertexNode();
                v.north = in.readDouble();
                v.east = in.readDouble();
                v.height = in.readDouble();
                v.pointId = in.readInt();
                vertices.add(v);
            }
        } catch (IOException ignored) {
        }
    }

    public abstract EntityType getType();

    public abstract boolean isValid();

    public abstract boolean intersects(Geometry geometry);

    public abstract double getLength();

    /** Slope (3D) length. */
    public abstract double getPerimeter();

    public abstract double getArea();

    /** Area of the surface over the vertices (3D). */
    public abstract double getTriangulatedArea();

    /** While drawing: from the last vertex to the cursor. */
    public abstract void drawLabel(Canvas canvas, MapProjector np, Paint paint, GeoPoint2 cursor);

    /** Drawn with its vertices marked. */
    public abstract void drawSelected(Canvas canvas, MapProjector np, Paint paint);
}
