/*
 * The open project's SQLite database (Project.db in the project folder). It is opened on first use
 * and again whenever another project has been loaded; the point and observation tables are made
 * when missing.
 */
package com.melvilor.project.database;

import android.database.sqlite.SQLiteDatabase;

import com.melvilor.project.ProjectManager2;

public class ProjectDatabase {

    public static final String TABLE_POINT = "Point";
    /** Observations stored apart from their points (averaged epochs, laser and TPS shots). */
    public static final String TABLE_OBSERVATION = "Observation";

    private static ProjectDatabase instance = null;

    private SQLiteDatabase database = null;
    private String databasePath = null;

    public static synchronized ProjectDatabase getInstance() {
        if (instance == null) {
            instance = new ProjectDatabase();
        }
        return instance;
    }

    /** The database of the project loaded now, opened (and set up) when needed. */
    public synchronized SQLiteDatabase getDatabase() {
        String path = ProjectManager2.getInstance().getProjectPath() + "/Project.db";
        if (database != null && database.isOpen() && path.equals(databasePath)) {
            return database;
        }
        close();
        new java.io.File(path).getAbsoluteFile().getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        databasePath = path;
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_POINT + " ("
                + "Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Code TEXT, Type INTEGER, CoordType INTEGER,"
                + "North REAL, East REAL, Height REAL, Latitude REAL, Longitude REAL, Altitude REAL,"
                + "Time INTEGER, Flags INTEGER, Deleted INTEGER DEFAULT 0,"
                + "Note TEXT DEFAULT '', Layer TEXT DEFAULT '', RecordKind INTEGER DEFAULT 0, Record BLOB, Gnss BLOB, Stakeout BLOB, StakeTarget TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OBSERVATION + " ("
                + "Id INTEGER PRIMARY KEY AUTOINCREMENT, PointId INTEGER, Kind INTEGER, Data BLOB)");
        return database;
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        databasePath = null;
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    /** Commits what was written since beginTransaction. */
    public void endTransaction() {
        SQLiteDatabase db = getDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
