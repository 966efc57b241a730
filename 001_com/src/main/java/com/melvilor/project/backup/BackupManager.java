/*
 * The project's backup log of GIS data: every statement, dropped table and inserted or updated row
 * of the GIS tables is appended, in order, to Backup.dat in the project folder (entry kind code,
 * byte count, bytes). restore replays the log into a database, so the GIS tables of a lost or
 * damaged project database can be written again.
 */
package com.melvilor.project.backup;

import android.database.sqlite.SQLiteDatabase;

import com.melvilor.base.StringUtils;
import com.melvilor.project.ProjectManager2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BackupManager {
    private static BackupManager instance;

    public static synchronized BackupManager getInstance() {
        if (instance == null) {
            instance = new BackupManager();
        }
        return instance;
    }

    public String getLogPath() {
        return ProjectManager2.getInstance().getProjectPath() + "/Backup.dat";
    }

    /** A statement, or for TYPE_BACKUP_DROP_TABLE the dropped table's name. */
    public void addSql(BackupType type, String sql) {
        append(type, sql.getBytes(StandardCharsets.UTF_8));
    }

    /** A newly inserted row, with the ID the database gave it. */
    public void addRecord(BackupRecord record) {
        append(record.getInsertType(), record.toBytes());
    }

    /** An updated row: type is the update kind of its table, data the record's toBytes. */
    public void addUpdate(BackupType type, byte[] data) {
        append(type, data);
    }

    private synchronized void append(BackupType type, byte[] data) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getLogPath(), true))) {
            out.writeInt(type.getCode());
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException ignored) {
        }
    }

    /**
     * Replays the log into the database in the order it was written and returns the number of
     * entries applied; -1 when there is no log. Unreadable or failing entries are skipped.
     */
    public synchronized int restore(SQLiteDatabase db) {
        int applied = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(getLogPath()))) {
            while (true) {
                BackupType type;
                byte[] data;
                try {
                    type = BackupType.fromCode(in.readInt());
                    data = new byte[in.readInt()];
                    in.readFully(data);
                } catch (EOFException end) {
                    break;
                }
                if (type != null && apply(db, type, data)) {
                    applied++;
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return applied;
    }

    private boolean apply(SQLiteDatabase db, BackupType type, byte[] data) {
        try {
            switch (type) {
                case TYPE_BACKUP_EXEC_SQL:
                    db.execSQL(new String(data, StandardCharsets.UTF_8));
                    return true;
                case TYPE_BACKUP_DROP_TABLE:
                    db.execSQL(StringUtils.format("DROP TABLE IF EXISTS [%s]", new String(data, StandardCharsets.UTF_8)));
                    return true;
                case TYPE_BACKUP_GIS_COORDINATE_INSERT:
                case TYPE_BACKUP_GIS_LAYER_INSERT:
                case TYPE_BACKUP_GIS_ENTITY_INSERT: {
                    BackupRecord record = BackupRecord.fromBytes(type, data);
                    return record != null && db.insertWithOnConflict(
                            record.tableName, null, record.toValues(true), SQLiteDatabase.CONFLICT_REPLACE) >= 0;
                }
                default: {
                    BackupRecord record = BackupRecord.fromBytes(type, data);
                    return record != null && db.update(record.tableName, record.toValues(false),
                            "ID = ?", new String[] {String.valueOf(record.id)}) > 0;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
