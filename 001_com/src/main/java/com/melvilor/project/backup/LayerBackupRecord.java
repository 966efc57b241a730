/*
 * A row of a work mode's GIS layer dictionary table in the backup log: the layer's name (and the
 * name it had before), style bytes, label attributes and attribute description bytes.
 */
package com.melvilor.project.backup;

import android.content.ContentValues;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LayerBackupRecord extends BackupRecord {
    public String name = "";
    public String oldName = "";
    public byte[] style = new byte[0];
    public int label1 = -1;
    public int label2 = -1;
    public byte[] description = new byte[0];

    @Override
    BackupType getInsertType() {
        return BackupType.TYPE_BACKUP_GIS_LAYER_INSERT;
    }

    @Override
    protected void write(DataOutputStream out) throws IOException {
        out.writeUTF(name);
        out.writeUTF(oldName);
        writeBlob(out, style);
        out.writeInt(label1);
        out.writeInt(label2);
        writeBlob(out, description);
    }

    @Override
    protected void read(DataInputStream in) throws IOException {
        name = in.readUTF();
        oldName = in.readUTF();
        style = readBlob(in);
        label1 = in.readInt();
        label2 = in.readInt();
        description = readBlob(in);
    }

    @Override
    protected ContentValues toValues(boolean insert) {
        ContentValues values = new ContentValues();
        if (insert) {
            values.put("ID", id);
        }
        values.put("Name", name);
        values.put("Style", style);
        values.put("Label1", label1);
        values.put("Label2", label2);
        values.put("Description", description);
        return values;
    }
}
