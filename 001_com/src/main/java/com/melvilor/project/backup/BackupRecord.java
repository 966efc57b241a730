/*
 * A row of a GIS table as the backup log keeps it: its ID and table, and here the row of a backup
 * (observation) table: the serialized observation and its PointType. The layer and entity records
 * extend it with their own columns. toBytes is the form the log stores; fromBytes reads it back for
 * the kind of entry it was logged under, and toValues gives the row's columns to write again.
 */
package com.melvilor.project.backup;

import android.content.ContentValues;

import com.melvilor.base.PointType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BackupRecord {
    public long id = -1;
    public String tableName = "";
    public PointType pointType = null;
    public byte[] pointData = new byte[0];

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(id);
            out.writeUTF(tableName);
            write(out);
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    /** The record logged under this entry kind, or null when the bytes can't be read. */
    public static BackupRecord fromBytes(BackupType type, byte[] data) {
        BackupRecord record;
        switch (type) {
            case TYPE_BACKUP_GIS_LAYER_INSERT:
            case TYPE_BACKUP_GIS_LAYER_UPDATE:
                record = new LayerBackupRecord();
                break;
            case TYPE_BACKUP_GIS_ENTITY_INSERT:
            case TYPE_BACKUP_GIS_ENTITY_UPDATE:
                record = new EntityBackupRecord();
                break;
            default:
                record = new BackupRecord();
                break;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            record.id = in.readLong();
            record.tableName = in.readUTF();
            record.read(in);
        } catch (IOException e) {
            return null;
        }
        return record;
    }

    /** The log entry kind of a newly inserted row of this record's table. */
    BackupType getInsertType() {
        return BackupType.TYPE_BACKUP_GIS_COORDINATE_INSERT;
    }

    protected void write(DataOutputStream out) throws IOException {
        out.writeInt(pointType == null ? -1 : pointType.getCode());
        writeBlob(out, pointData);
    }

    protected void read(DataInputStream in) throws IOException {
        int code = in.readInt();
        pointType = code < 0 ? null : PointType.fromCode(code);
        pointData = readBlob(in);
    }

    /** The columns of the row; an inserted row also gets its ID. */
    protected ContentValues toValues(boolean insert) {
        ContentValues values = new ContentValues();
        if (insert) {
            values.put("ID", id);
        }
        values.put("PointData", pointData);
        if (pointType != null) {
            values.put("PointType", pointType.getCode());
        }
        return values;
    }

    static void writeBlob(DataOutputStream out, byte[] data) throws IOException {
        byte[] bytes = data == null ? new byte[0] : data;
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    static byte[] readBlob(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
