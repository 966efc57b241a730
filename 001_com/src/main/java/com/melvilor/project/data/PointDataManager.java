/*
 * Questions about the project's point list as a whole: whether a name is taken, the newest point's
 * name (from which the next name counts up), and the extent of the points on the grid.
 */
package com.melvilor.project.data;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import app.measure.tools.MapProjector;

import cad.export.model.GeoCenter;

import com.melvilor.device.location.LocationManager;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.project.database.ProjectDatabase;
import com.melvilor.survey.record.PointRecord;

import java.util.ArrayList;

public class PointDataManager {

    private static PointDataManager instance = null;
    /** Id of the point being staked out (-1: none chosen). */
    private long stakeoutPointId = -1L;

    public static synchronized PointDataManager getInstance() {
        if (instance == null) {
            instance = new PointDataManager();
        }
        return instance;
    }

    public void setStakeoutPointId(long id) {
        stakeoutPointId = id;
    }

    /** The point chosen for stakeout, null when none is (or it is gone). */
    public PointRecord getStakeoutPoint() {
        return stakeoutPointId < 0 ? null : PointDataManager2.getInstance().getPointRecord(stakeoutPointId);
    }

    /** Whether a point not deleted has that name. */
    public boolean containsName(String name) {
        try (Cursor cursor = PointDataManager2.getInstance().getDatabase().query(ProjectDatabase.TABLE_POINT,
                new String[]{"Id"}, "Deleted=0 AND Name=?", new String[]{name}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /** The name of the newest point not deleted, "" when there is none. */
    public String getLastPointName() {
        try (Cursor cursor = PointDataManager2.getInstance().getDatabase().query(ProjectDatabase.TABLE_POINT,
                new String[]{"Name"}, "Deleted=0", new String[0], null, null, "Id DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /**
     * Puts the east (x) and north (y) extent of the points into the one-element arrays and tells
     * whether there is a point; deleted points count only when withDeleted is set. The arrays are
     * left as they are when there is no point.
     */
    public boolean getBounds(double[] minX, double[] minY, double[] maxX, double[] maxY, boolean withDeleted) {
        try (Cursor cursor = PointDataManager2.getInstance().getDatabase().rawQuery(
                "SELECT COUNT(*), MIN(East), MIN(North), MAX(East), MAX(North) FROM " + ProjectDatabase.TABLE_POINT
                        + (withDeleted ? "" : " WHERE Deleted=0"), null)) {
            if (!cursor.moveToFirst() || cursor.getInt(0) == 0) {
                return false;
            }
            minX[0] = cursor.getDouble(1);
            minY[0] = cursor.getDouble(2);
            maxX[0] = cursor.getDouble(3);
            maxY[0] = cursor.getDouble(4);
            return true;
        }
    }

    /** Draws each point not deleted: a dot in its type's colour with its name, sized by zoom. */
    public void draw(Canvas canvas, MapProjector projector, float zoom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12 * zoom);
        for (PointRecord point : PointDataManager2.getInstance().getRecordList()) {
            Point p = projector.toScreenPoint(point.getNEhCoord().getNorth(), point.getNEhCoord().getEast());
            paint.setColor(point.getPointType().getColor());
            canvas.drawCircle(p.x, p.y, 3 * zoom, paint);
            paint.setColor(projector.getForegroundColor());
            canvas.drawText(point.name, p.x + 4 * zoom, p.y - 4 * zoom, paint);
        }
    }

    private GeoCenter stakePoint = null;
    private GeoCenter referencePoint = null;
    private tagStakeResult stakeResult = null;

    /** The name the display bar shows for the point: the newest point's. */
    public String getPointName() {
        return getLastPointName();
    }

    /** The points not deleted, in the order they were stored. */
    public ArrayList<GeoCenter> getPointList() {
        ArrayList<GeoCenter> list = new ArrayList<>();
        for (PointRecord record : PointDataManager2.getInstance().getRecordList()) {
            GeoCenter point = new GeoCenter();
            point.id = record.id;
            point.name = record.name;
            point.code = record.code;
            point.type = record.getPointType();
            point.north = record.getNEhCoord().getNorth();
            point.east = record.getNEhCoord().getEast();
            point.height = record.getNEhCoord().getHeight();
            list.add(point);
        }
        return list;
    }

    /** The point being staked out (point stakeout), null when none is chosen. */
    public GeoCenter getStakePoint() {
        return stakePoint;
    }

    /** Chooses the point to stake out; the result waits for the next position. */
    public void setStakePoint(GeoCenter point) {
        stakePoint = point;
        stakeResult = null;
    }

    /** The point grades and slope ratios are measured from in survey mode, null when none. */
    public GeoCenter getReferencePoint() {
        return referencePoint;
    }

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    /**
     * Works the position out against the stake point, front/back along the direction the device
     * moves; null without a stake point.
     */
    public tagStakeResult stake(double north, double east, double height) {
        stakeResult = stakePoint == null ? null : tagStakeResult.toTarget(stakePoint.name, north, east, height,
                stakePoint.north, stakePoint.east, stakePoint.height, LocationManager.getInstance().getCurrentAzimuth());
        return stakeResult;
    }

    /** The newest point not deleted, null when there is none. */
    public GeoCenter getLastPoint() {
        ArrayList<GeoCenter> list = getPointList();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Stakes the point after the stake point (the first when none is chosen); false at the end. */
    public boolean stakeNextPoint() {
        return stakePointAt(indexOfStakePoint() + 1);
    }

    /** Stakes the point before the stake point; false at the start or without a stake point. */
    public boolean stakePreviousPoint() {
        int index = indexOfStakePoint();
        return index > 0 && stakePointAt(index - 1);
    }

    private int indexOfStakePoint() {
        ArrayList<GeoCenter> list = getPointList();
        for (int i = 0; stakePoint != null && i < list.size(); i++) {
            if (list.get(i).id == stakePoint.id) {
                return i;
            }
        }
        return -1;
    }

    private boolean stakePointAt(int index) {
        ArrayList<GeoCenter> list = getPointList();
        if (index < 0 || index >= list.size()) {
            return false;
        }
        setStakePoint(list.get(index));
        return true;
    }
}
