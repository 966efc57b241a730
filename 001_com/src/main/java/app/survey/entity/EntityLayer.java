/*
 * The loaded entities of one GIS layer, drawn in the layer's style with their labels, and
 * hit-tested by map box: the last drawn (topmost) entity inside the box is hit, with its vertex
 * nearest the box centre as the close point.
 */
package app.survey.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.melvilor.gis.style.EntityStyle;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;

import app.gis.geometry.DrawableLayer;
import app.measure.tools.MapProjector;
import cad.export.model.PointInfo;
import cad.export.model.VertexNode;

public class EntityLayer implements DrawableLayer {
    private long id = -1;
    private String name = "";
    private EntityStyle style;
    private final ArrayList<EntityItem> entities = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(EntityStyle style) {
        this.style = style;
    }

    public void addEntity(EntityItem entity) {
        entities.add(entity);
    }

    public void removeEntity(EntityItem entity) {
        entities.remove(entity);
    }

    public void clearEntities() {
        entities.clear();
    }

    public int getEntityCount() {
        return entities.size();
    }

    public EntityItem getEntity(int index) {
        return entities.get(index);
    }

    /** Entities whose bounds overlap mapBox {minX, minY, maxX, maxY}, with their labels. */
    public void draw(Canvas canvas, MapProjector projector, float magnifyZoom, double[] mapBox) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(projector.getForegroundColor());
        text.setTextSize(12 * magnifyZoom);
        for (EntityItem entity : entities) {
            if (entity.getVertexCount() == 0 || !entity.overlaps(mapBox[0], mapBox[2], mapBox[1], mapBox[3])) {
                continue;
            }
            double[] coords = new double[entity.getVertexCount() * 2];
            for (int i = 0; i < entity.getVertexCount(); i++) {
                coords[i * 2] = entity.getVertex(i).north;
                coords[i * 2 + 1] = entity.getVertex(i).east;
            }
            float[] screen = projector.toScreen(coords);
            if (style != null) {
                style.draw(canvas, screen);
            }
            canvas.drawText(entity.getLabel(), screen[0], screen[1] - text.getTextSize() / 2, text);
        }
    }

    /**
     * Hands on whether anything intersects so far: true when it already was, or when an entity of
     * this layer meets the area given by its project coordinates (x/y pairs).
     */
    public boolean intersect(double[] pointBLH, double[] pVertexPtsWgs84, double[] pVertexPtsProject,
                             double[] pVertexElev, boolean showFullPart) {
        if (showFullPart || pVertexPtsProject == null || pVertexPtsProject.length < 2) {
            return showFullPart;
        }
        Envelope area = new Envelope();
        for (int i = 0; i + 1 < pVertexPtsProject.length; i += 2) {
            area.expandToInclude(pVertexPtsProject[i], pVertexPtsProject[i + 1]);
        }
        for (EntityItem entity : entities) {
            if (entity.intersects(new GeometryFactory().toGeometry(area))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PointInfo hitTest(double minX, double maxX, double minY, double maxY) {
        GeometryFactory factory = new GeometryFactory();
        double cx = (minX + maxX) / 2;
        double cy = (minY + maxY) / 2;
        for (int i = entities.size() - 1; i >= 0; i--) {
            EntityItem entity = entities.get(i);
            if (!entity.intersects(factory.toGeometry(new Envelope(minX, maxX, minY, maxY)))) {
                continue;
            }
            VertexNode nearest = null;
            for (int n = 0; n < entity.getVertexCount(); n++) {
                VertexNode v = entity.getVertex(n);
                if (nearest == null || Math.hypot(v.north - cx, v.east - cy) < Math.hypot(nearest.north - cx, nearest.east - cy)) {
                    nearest = v;
                }
            }
            entity.setClosePoint(nearest);
            return entity;
        }
        return null;
    }
}
