/*
 * The open project's CAD layers: the layers in order, the current one (where new points and
 * entities go), each layer's point style, and the extent of what is drawn on them.
 */
package com.melvilor.project.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import app.measure.tools.MapProjector;

import cad.export.model.CadEntity;
import cad.export.model.GeoCenter;
import cad.export.model.GeoPoint2;
import cad.export.model.LayerData;
import cad.export.model.PolylineEntity;

import com.melvilor.base.PointType;
import com.melvilor.project.PointStyleInfo;

import java.util.ArrayList;

public class PointDataStore {

    private static PointDataStore instance;

    private final ArrayList<LayerData> layers = new ArrayList<>();
    private int currentIndex = 0;

    public static synchronized PointDataStore getInstance() {
        if (instance == null) {
            instance = new PointDataStore();
        }
        return instance;
    }

    private PointDataStore() {
        layers.add(new LayerData(0, "0"));
    }

    public int getLayerCount() {
        return layers.size();
    }

    public LayerData getLayer(int index) {
        return layers.get(index);
    }

    public LayerData getCurrentLayer() {
        return layers.get(currentIndex);
    }

    /** The layer of that name, added when there is none. */
    public LayerData addLayer(String name) {
        for (LayerData layer : layers) {
            if (layer.getName().equals(name)) {
                return layer;
            }
        }
        LayerData layer = new LayerData(layers.size(), name);
        layers.add(layer);
        return layer;
    }

    /** The style a layer's display-style text stands for. */
    public PointStyleInfo getPointStyleInfo(String displayStyle) {
        return PointStyleInfo.fromString(displayStyle);
    }

    /** The point style of the named layer (the current layer's when no layer has that name). */
    public PointStyleInfo getPointStyle(String layerName) {
        LayerData found = getCurrentLayer();
        for (LayerData layer : layers) {
            if (layer.getName().equals(layerName)) {
                found = layer;
            }
        }
        return getPointStyleInfo(found.getDisplayStyle());
    }

    /** The entity of that name and code on the named layer, or null. */
    public CadEntity findEntity(String layerName, String name, String code) {
        for (LayerData layer : layers) {
            if (!layer.getName().equals(layerName)) {
                continue;
            }
            for (int i = 0; i < layer.getEntityCount(); i++) {
                CadEntity entity = layer.getEntity(i);
                if (entity.getName().equals(name) && entity.getCode().equals(code)) {
                    return entity;
                }
            }
        }
        return null;
    }

    public boolean removeEntity(CadEntity entity) {
        for (LayerData layer : layers) {
            if (layer.removeEntity(entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Widens the one-element x (east) and y (north) ranges by the polyline vertices; when hasRange
     * is false the ranges start from the first vertex. True when a range results.
     */
    public boolean extendBounds(double[] xMin, double[] xMax, double[] yMin, double[] yMax, boolean hasRange) {
        for (LayerData layer : layers) {
            for (int i = 0; i < layer.getEntityCount(); i++) {
                if (!(layer.getEntity(i) instanceof PolylineEntity)) {
                    continue;
                }
                PolylineEntity line = (PolylineEntity) layer.getEntity(i);
                for (int j = 0; j < line.getPointCount(); j++) {
                    GeoPoint2 p = line.getPoint(j);
                    if (!hasRange) {
                        xMin[0] = xMax[0] = p.east;
                        yMin[0] = yMax[0] = p.north;
                        hasRange = true;
                    }
                    xMin[0] = Math.min(xMin[0], p.east);
                    xMax[0] = Math.max(xMax[0], p.east);
                    yMin[0] = Math.min(yMin[0], p.north);
                    yMax[0] = Math.max(yMax[0], p.north);
                }
            }
        }
        return hasRange;
    }

    /** Draws the layers' entities as lines through their vertices, line width set by zoom. */
    public void draw(Canvas canvas, MapProjector projector, float zoom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(zoom);
        paint.setColor(projector.getForegroundColor());
        for (LayerData layer : layers) {
            for (int i = 0; i < layer.getEntityCount(); i++) {
                CadEntity entity = layer.getEntity(i);
                for (int j = 1; j < entity.getPointCount(); j++) {
                    Point a = projector.toScreenPoint(entity.getPoint(j - 1).north, entity.getPoint(j - 1).east);
                    Point b = projector.toScreenPoint(entity.getPoint(j).north, entity.getPoint(j).east);
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        }
    }

    private PointType pointType = PointType.POINT_TYPE_SURVEY_SMOOTH;

    /** The type the next recorded point is stored with. */
    public PointType getPointType() {
        return pointType;
    }

    /** The entity being drawn from surveyed points, null when no drawing is in progress. */
    private CadEntity drawing = null;
    /** The point being recorded: its code goes to the next record. */
    private final GeoCenter current = new GeoCenter();

    public boolean isDrawing() {
        return drawing != null;
    }

    /** Whether the drawing in progress has a vertex at that north and east (within a millimetre). */
    public boolean hasVertex(double north, double east) {
        for (int i = 0; drawing != null && i < drawing.getPointCount(); i++) {
            if (Math.abs(drawing.getPoint(i).north - north) < 0.001 && Math.abs(drawing.getPoint(i).east - east) < 0.001) {
                return true;
            }
        }
        return false;
    }

    /** Drops the drawing in progress; nothing of it is kept. */
    public void cancelDrawing() {
        drawing = null;
    }

    public GeoCenter getCurrent() {
        return current;
    }

    /** Whether a surveyed point goes back to the drawing in progress (CAD edit). */
    public boolean isReturnSurveyPoint() {
        return isDrawing();
    }
}
