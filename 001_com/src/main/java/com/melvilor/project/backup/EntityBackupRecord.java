/*
 * A row of a GIS layer's entity table in the backup log: the entity's bounds and vertex bytes and
 * its attribute values with their styles, in attribute order (Field_0, Field_1...). An update
 * holds only the values it changed, from the first attribute on.
 */
package com.melvilor.project.backup;

import android.content.ContentValues;

import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.gis.layertable.library.AttributeStyle;

public class EntityBackupRecord extends BackupRecord {
    public byte[] boundary = new byte[0];
    public byte[] coordinates = new byte[0];
    public ArrayList<AttributeStyle> fieldTypes = new ArrayList<>();
    public ArrayList<String> fieldValues = new ArrayList<>();

    @Override
    BackupType getInsertType() {
        return BackupType.TYPE_BACKUP_GIS_ENTITY_INSERT;
    }

    @Override
    protected void write(DataOutputStream out) throws IOException {
        writeBlob(out, boundary);
        writeBlob(out, coordinates);
        out.writeInt(fieldValues.size());
        for (int i = 0; i < fieldValues.size(); i++) {
            out.writeInt(fieldTypes.get(i).getCode());
            out.writeUTF(fieldValues.get(i));
        }
    }

    @Override
    protected void read(DataInputStream in) throws IOException {
        boundary = readBlob(in);
        coordinates = readBlob(in);
        int count = in.readInt();
        fieldTypes.clear();
        fieldValues.clear();
        for (int i = 0; i < count; i++) {
            fieldTypes.add(AttributeStyle.fromCode(in.readInt()));
            fieldValues.add(in.readUTF());
        }
    }

    /** Numbers are stored as numbers, as LayerTable.saveEntity stores them. */
    @Override
    protected ContentValues toValues(boolean insert) {
        ContentValues values = new ContentValues();
        if (insert) {
            values.put("ID", id);
            values.put("EntityColor", 0);
        }
        values.put("Boundary", boundary);
        values.put("Coordinates", coordinates);
        for (int j = 0; j < fieldValues.size(); j++) {
            String column = StringUtils.format("[Field_%d]", j);
            switch (fieldTypes.get(j)) {
                case ENTITY_ATTRIBUTE_STYLE_INT32:
                case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                    values.put(column, NumberParser.parseInt(fieldValues.get(j)));
                    break;
                case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                    values.put(column, NumberParser.parseDouble(fieldValues.get(j)));
                    break;
                default:
                    values.put(column, fieldValues.get(j));
                    break;
            }
        }
        return values;
    }
}
