/*
 * The project's points by id, kept in the Point table of the project database with the record and
 * GNSS observation each carries. A deleted point stays in the table marked deleted, so that it can
 * be restored. Observations kept apart from their points (averaged epochs, laser and total-station
 * shots) are in the Observation table under their own ids.
 */
package com.melvilor.project.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvilor.base.PointType;
import com.melvilor.coordconvert.CoordinateType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.database.ProjectDatabase;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.survey.custom.CustomRecord;
import com.melvilor.survey.record.CameraPositionRecord;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.LaserPointRecord;
import com.melvilor.survey.record.LaserRecord;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.RecordData;
import com.melvilor.survey.record.TpsMultipleRecord;
import com.melvilor.survey.record.TpsSetupRecord;
import com.melvilor.survey.stakeout.StakeoutPoint;

import com.melvilor.project.ProjectManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each method asks ProjectDatabase for the database afresh instead of holding it, so the class
 * keeps no state of its own beyond the singleton and always works on whatever database
 * ProjectDatabase currently hands out. Points are matched by Id, and every id list comes back in
 * ascending Id order, which the methods treat as the order the points were stored.
 */
public class PointDataManager2 {

    private static final String TABLE = ProjectDatabase.TABLE_POINT;

    /** The kinds of records a point or the Observation table holds, by their stored number. */
    private static final int KIND_GNSS = 0;
    private static final int KIND_LASER = 1;
    private static final int KIND_LASER_POINT = 2;
    private static final int KIND_TPS = 3;
    private static final int KIND_CAMERA = 4;
    private static final int KIND_DATA = 5;
    private static final int KIND_CUSTOM = 6;
    private static final int KIND_TPS_MULTIPLE = 7;
    private static final int KIND_TPS_SETUP = 8;

    private static PointDataManager2 instance = null;

    /**
     * Lazily created on first call; synchronized so that two threads asking at once still share
     * one instance.
     */
    public static synchronized PointDataManager2 getInstance() {
        if (instance == null) {
            instance = new PointDataManager2();
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return ProjectDatabase.getInstance().getDatabase();
    }

    /**
     * Looks the name up in SQLite's catalogue table sqlite_master; the name is bound as an
     * argument, so any characters in it are matched as they are.
     */
    public boolean tableExists(String tableName) {
        try (Cursor cursor = getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName})) {
            return cursor.moveToFirst();
        }
    }

    public void dropTable(String tableName) {
        if (tableExists(tableName)) {
            // A table name can't be bound as an argument, so it is put in double quotes with each
            // inner quote doubled: a"b becomes "a""b", which SQLite reads as the one identifier
            // a"b.
            getDatabase().execSQL("DROP TABLE \"" + tableName.replace("\"", "\"\"") + "\"");
        }
    }

    /** Stores a new point and returns its id (also set on the record), or -1 when it fails. */
    public long addPoint(PointRecord record) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so the record's id is only
        // overwritten on success. No Id column is in the values, so the database picks the id.
        long id = getDatabase().insert(TABLE, null, toValues(record));
        if (id >= 0) {
            record.id = id;
        }
        return id;
    }

    /**
     * The station set-up of the newest point of that name: the set-up its total-station record
     * keeps, or one standing on the point itself; null when no point has the name.
     */
    public SurveyPoint findByName(String name) {
        // Deleted points are excluded, and the ids come back ascending, so the last one is the
        // newest point bearing the name.
        ArrayList<Long> ids = queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        if (ids.isEmpty()) {
            return null;
        }
        // The point can't be null here: the id was just selected from rows not marked deleted.
        PointRecord point = getPointRecord(ids.get(ids.size() - 1));
        if (point.record instanceof PointRecord2) {
            return ((PointRecord2) point.record).getStationSetup();
        }
        // Without a total-station record the point itself becomes the station: the set-up takes
        // its name, and the station point copies name, code and grid coordinate.
        SurveyPoint setup = new SurveyPoint();
        setup.name = point.name;
        setup.stationPoint.name = point.name;
        setup.stationPoint.code = point.code;
        setup.stationPoint.north = point.getNEhCoord().getNorth();
        setup.stationPoint.east = point.getNEhCoord().getEast();
        setup.stationPoint.height = point.getNEhCoord().getHeight();
        return setup;
    }

    /** The record data the point of that id carries, or null. */
    public RecordData getRecord(long id) {
        PointRecord point = getPointRecord(id);
        return point == null ? null : point.record;
    }

    /** Stores a laser shot of the point and returns its id, or -1. */
    public long saveLaserRecord(long pointId, LaserRecord laser) {
        return saveObservation(pointId, KIND_LASER, laser.toBytes());
    }

    /**
     * Each observation row names the point it belongs to and its kind, and keeps the record as
     * serialized bytes; the returned value is the row id insert gives, or -1 on error.
     */
    private long saveObservation(long pointId, int kind, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("PointId", pointId);
        values.put("Kind", kind);
        values.put("Data", data);
        return getDatabase().insert(ProjectDatabase.TABLE_OBSERVATION, null, values);
    }

    public GnssObservation getGnssObservation(long id) {
        byte[] data = readObservation(id, KIND_GNSS);
        if (data == null) {
            return null;
        }
        GnssObservation observation = new GnssObservation();
        observation.fromBytes(data);
        return observation;
    }

    public LaserRecord getLaserRecord(long id) {
        // The cast holds because readRecord builds the object with newRecord(kind), which gives a
        // LaserRecord for KIND_LASER; the same pairing backs the casts in findLaserPoint and
        // getTpsRecord.
        return (LaserRecord) readRecord(id, KIND_LASER);
    }

    public LaserPointRecord findLaserPoint(long id) {
        return (LaserPointRecord) readRecord(id, KIND_LASER_POINT);
    }

    public PointRecord2 getTpsRecord(long id) {
        return (PointRecord2) readRecord(id, KIND_TPS);
    }

    private RecordData readRecord(long id, int kind) {
        byte[] data = readObservation(id, kind);
        if (data == null) {
            return null;
        }
        RecordData record = newRecord(kind);
        record.fromBytes(data);
        return record;
    }

    private byte[] readObservation(long id, int kind) {
        // Both Id and Kind must match, so an id asked for with the wrong kind gives null rather
        // than bytes of another type.
        try (Cursor cursor = getDatabase().query(ProjectDatabase.TABLE_OBSERVATION, new String[]{"Data"}, "Id=? AND Kind=?",
                new String[]{String.valueOf(id), String.valueOf(kind)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    /**
     * The tests run in order and the first that matches decides, so a record that passes more than
     * one test gets the kind of the earlier one. Anything none of them match is stored as
     * KIND_DATA.
     */
    private static int kindOf(RecordData record) {
        if (record instanceof TpsMultipleRecord) {
            return KIND_TPS_MULTIPLE;
        } else if (record instanceof PointRecord2) {
            return KIND_TPS;
        } else if (record instanceof LaserRecord) {
            return KIND_LASER;
        } else if (record instanceof LaserPointRecord) {
            return KIND_LASER_POINT;
        } else if (record instanceof CameraPositionRecord) {
            return KIND_CAMERA;
        } else if (record instanceof CustomRecord) {
            return KIND_CUSTOM;
        } else if (record instanceof TpsSetupRecord) {
            return KIND_TPS_SETUP;
        }
        return KIND_DATA;
    }

    /**
     * Unknown numbers, KIND_DATA included, fall back to a plain RecordData, so an unrecognised
     * stored kind still yields an object to read the bytes into.
     */
    private static RecordData newRecord(int kind) {
        switch (kind) {
            case KIND_TPS:
                return new PointRecord2();
            case KIND_TPS_MULTIPLE:
                return new TpsMultipleRecord();
            case KIND_LASER:
                return new LaserRecord();
            case KIND_LASER_POINT:
                return new LaserPointRecord();
            case KIND_CAMERA:
                return new CameraPositionRecord();
            case KIND_CUSTOM:
                return new CustomRecord();
            case KIND_TPS_SETUP:
                return new TpsSetupRecord();
            default:
                return new RecordData();
        }
    }

    /**
     * True when a row with the id was changed; toValues holds no Deleted column, so an update
     * never changes whether a point counts as deleted, and deleted points can be updated too.
     */
    public boolean updatePoint(PointRecord record) {
        return getDatabase().update(TABLE, toValues(record), "Id=?", new String[]{String.valueOf(record.id)}) > 0;
    }

    public boolean deletePoint(long id) {
        // Soft delete: only the Deleted column flips to 1, so the row and its data stay and
        // restorePoint can set it back to 0.
        return setDeleted(id, 1);
    }

    public boolean restorePoint(long id) {
        return setDeleted(id, 0);
    }

    /** Whether the point has an image note: its photo <id>.jpg or one of <id>_2.jpg to <id>_9.jpg in the project's photo folder (PhotoSketchActivity writes them). */
    public boolean hasImageNote(long id) {
        // For id 12 the files checked are 12.jpg, then 12_2.jpg through 12_9.jpg, stopping at the
        // first one found; Locale.US keeps the digits in the file names ASCII whatever the device
        // language.
        String root = ProjectManager2.getInstance().getPhotoPath();
        if (new File(String.format(Locale.US, "%s/%d.jpg", root, id)).exists()) {
            return true;
        }
        for (int index = 2; index <= 9; ++index) {
            if (new File(String.format(Locale.US, "%s/%d_%d.jpg", root, id, index)).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The point of that id, or null when there is none or it was deleted. */
    public PointRecord getPointRecord(long id) {
        // Shorthand for withDetails set and deleted points left out.
        return getPointRecord(id, true, false);
    }

    /**
     * The point of that id, or null when there is none; a deleted point is found only when
     * withDeleted is set. Every record is read whole, so withDetails asks for nothing more.
     */
    public PointRecord getPointRecord(long id, boolean withDetails, boolean withDeleted) {
        // The deleted filter is only added to the WHERE clause when withDeleted is false; all
        // columns are read so that fromCursor can find each by name.
        try (Cursor cursor = getDatabase().query(TABLE, null, withDeleted ? "Id=?" : "Id=? AND Deleted=0",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    /** The staked points (not deleted) whose stakeout target is the point of that id, oldest first. */
    public ArrayList<PointRecord> getStakeoutRecords(long targetId) {
        ArrayList<PointRecord> list = new ArrayList<>();
        // Stakeout results are tied to the target by name, not id: the StakeTarget column stores
        // the stakeout's target name, so a deleted or missing target gives an empty list.
        PointRecord target = getPointRecord(targetId);
        if (target == null) {
            return list;
        }
        // Only rows that carry stakeout data match, and the ids come back ascending, which gives
        // the oldest-first order.
        for (long id : select("Deleted=0 AND Stakeout IS NOT NULL AND StakeTarget=?", new String[]{target.name})) {
            list.add(getPointRecord(id));
        }
        return list;
    }

    /** Every point not deleted, oldest first. */
    public ArrayList<PointRecord> getRecordList() {
        ArrayList<PointRecord> list = new ArrayList<>();
        // One query for the ids and then one query per point, so the cost grows with the number of
        // points.
        for (long id : getPointIds()) {
            list.add(getPointRecord(id));
        }
        return list;
    }

    /** The ids of every point not deleted, oldest first. */
    public ArrayList<Long> getPointIds() {
        return select("Deleted=0", new String[0]);
    }

    /** The ids of the deleted points, which restorePoint brings back. */
    public ArrayList<Long> getDeletedPointIds() {
        return select("Deleted=1", new String[0]);
    }

    public ArrayList<Long> queryIds(PointQueryType type, String text) {
        return queryPointIds(type, text, null);
    }

    /**
     * The ids of the points whose name or code holds the text (or whose name is the text), limited
     * to the point types given when types is not null.
     */
    public ArrayList<Long> queryPointIds(PointQueryType type, String text, PointType[] types) {
        // The clause is built from fixed text with ? placeholders, and every user value goes into
        // args, in the same order as its placeholder. Example: TYPE_QUERY_NAME with text "A" and
        // two types gives "Deleted=0 AND instr(Name, ?) > 0 AND Type IN (?,?)" with args "A", then
        // the two type codes.
        StringBuilder where = new StringBuilder("Deleted=0");
        ArrayList<String> args = new ArrayList<>();
        switch (type) {
            case TYPE_QUERY_NAME:
                where.append(" AND instr(Name, ?) > 0");
                args.add(text);
                break;
            case TYPE_QUERY_CODE:
                where.append(" AND instr(Code, ?) > 0");
                args.add(text);
                break;
            case TYPE_EQUAL_NAME:
                where.append(" AND Name=?");
                args.add(text);
                break;
            // Any other query type adds no text condition, so only the deleted and type filters
            // apply and the text is unused.
            default:
                break;
        }
        if (types != null) {
            where.append(" AND Type IN (");
            for (int i = 0; i < types.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                // Types are matched by their stored code, the same value toValues writes into the
                // Type column.
                args.add(String.valueOf(types[i].getCode()));
            }
            where.append(")");
        }
        return select(where.toString(), args.toArray(new String[0]));
    }

    private ArrayList<Long> select(String where, String[] args) {
        ArrayList<Long> ids = new ArrayList<>();
        // Sorting by Id is what gives every id list its ascending, oldest-first order.
        try (Cursor cursor = getDatabase().query(TABLE, new String[]{"Id"}, where, args, null, null, "Id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Shared by deletePoint and restorePoint; true when a row with that id exists to be changed,
     * whatever its previous Deleted value.
     */
    private boolean setDeleted(long id, int deleted) {
        ContentValues values = new ContentValues();
        values.put("Deleted", deleted);
        return getDatabase().update(TABLE, values, "Id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Builds the row for both insert and update; Id and Deleted are left out, so updates keep both
     * as they were.
     */
    private static ContentValues toValues(PointRecord record) {
        ContentValues values = new ContentValues();
        values.put("Name", record.name);
        values.put("Code", record.code);
        values.put("Type", record.getPointType().getCode());
        values.put("CoordType", record.getCoordinateType().getValue());
        values.put("North", record.getNEhCoord().getNorth());
        values.put("East", record.getNEhCoord().getEast());
        values.put("Height", record.getNEhCoord().getHeight());
        values.put("Latitude", record.getBLHCoord().getLatitude());
        values.put("Longitude", record.getBLHCoord().getLongitude());
        values.put("Altitude", record.getBLHCoord().getHeight());
        values.put("Time", record.getTime().getTimeInMillis());
        values.put("Flags", record.flags);
        values.put("Note", record.note);
        values.put("Layer", record.layerName);
        // RecordKind is -1 and Record null when the point carries no record; fromCursor checks the
        // Record bytes, not the kind, to decide whether to rebuild one.
        values.put("RecordKind", record.record == null ? -1 : kindOf(record.record));
        values.put("Record", record.record == null ? null : record.record.toBytes());
        values.put("Gnss", record.gnssData == null ? null : record.gnssData.toBytes());
        values.put("Stakeout", record.stakeout == null ? null : record.stakeout.toBytes());
        // StakeTarget duplicates the stakeout's target name in its own column so
        // getStakeoutRecords can filter on it in SQL without decoding the Stakeout bytes.
        values.put("StakeTarget", record.stakeout == null ? null : record.stakeout.target);
        return values;
    }

    private static PointRecord fromCursor(Cursor cursor) {
        PointRecord record = new PointRecord();
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        record.name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        record.code = cursor.getString(cursor.getColumnIndexOrThrow("Code"));
        record.setPointType(PointType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("Type"))));
        // Only the stored BLH value maps to BLH; any other number, including an unknown one, is
        // read as NEH.
        record.setCoordinateType(cursor.getInt(cursor.getColumnIndexOrThrow("CoordType")) == CoordinateType.TYPE_COORD_BLH.getValue()
                ? CoordinateType.TYPE_COORD_BLH : CoordinateType.TYPE_COORD_NEH);
        record.getNEhCoord().setNorth(cursor.getDouble(cursor.getColumnIndexOrThrow("North")));
        record.getNEhCoord().setEast(cursor.getDouble(cursor.getColumnIndexOrThrow("East")));
        record.getNEhCoord().setHeight(cursor.getDouble(cursor.getColumnIndexOrThrow("Height")));
        record.getBLHCoord().setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("Latitude")));
        record.getBLHCoord().setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("Longitude")));
        record.getBLHCoord().setHeight(cursor.getDouble(cursor.getColumnIndexOrThrow("Altitude")));
        record.setTime(new tagDateTime(cursor.getLong(cursor.getColumnIndexOrThrow("Time"))));
        record.flags = cursor.getInt(cursor.getColumnIndexOrThrow("Flags"));
        record.note = cursor.getString(cursor.getColumnIndexOrThrow("Note"));
        record.layerName = cursor.getString(cursor.getColumnIndexOrThrow("Layer"));
        byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("Record"));
        // Record, Gnss and Stakeout are each null when the point had none when saved, and then the
        // field keeps whatever a new PointRecord has by default.
        if (data != null) {
            record.record = newRecord(cursor.getInt(cursor.getColumnIndexOrThrow("RecordKind")));
            record.record.fromBytes(data);
        }
        data = cursor.getBlob(cursor.getColumnIndexOrThrow("Gnss"));
        if (data != null) {
            record.gnssData = new GnssObservation();
            record.gnssData.fromBytes(data);
        }
        data = cursor.getBlob(cursor.getColumnIndexOrThrow("Stakeout"));
        if (data != null) {
            record.stakeout = StakeoutPoint.fromBytes(data);
        }
        return record;
    }
}
