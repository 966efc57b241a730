// Stand-in for shapelib's DBF writer (a native library wrapper): the same calls, the table written with JavaDBF when closed.
package com.map.shapelib;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class CDbfWriter {

    // Names and texts arrive as bytes in the caller's encoding; ISO-8859-1 carries them through unchanged.
    private static final Charset BYTES = StandardCharsets.ISO_8859_1;

    private String fileName = null;
    private final ArrayList<DBFField> fields = new ArrayList<>();
    private final ArrayList<Object[]> records = new ArrayList<>();

    public boolean open(String fileName) {
        this.fileName = fileName;
        fields.clear();
        records.clear();
        return true;
    }

    /** type 0 text, 1 integer, 2 double; width and decimals as in the DBF header. */
    public int addField(byte[] name, int length, int type, int width, int decimals) {
        String fieldName = new String(name, 0, Math.min(length, 10), BYTES);
        DBFField field;
        if (type == 0) {
            field = new DBFField(fieldName, DBFDataType.CHARACTER, width);
        } else {
            field = new DBFField(fieldName, DBFDataType.NUMERIC, Math.max(width, decimals + 2), type == 1 ? 0 : decimals);
        }
        fields.add(field);
        return fields.size() - 1;
    }

    private Object[] record(int index) {
        while (records.size() <= index) {
            records.add(new Object[fields.size()]);
        }
        return records.get(index);
    }

    public boolean writeStringAttribute(int record, int field, byte[] value, int length) {
        record(record)[field] = new String(value, 0, length, BYTES);
        return true;
    }

    public boolean writeDoubleAttribute(int record, int field, double value) {
        record(record)[field] = value;
        return true;
    }

    /** Writes the table; false when there is no file or it cannot be written. */
    public boolean close() {
        if (fileName == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(fileName)) {
            DBFWriter writer = new DBFWriter(out, BYTES);
            writer.setFields(fields.toArray(new DBFField[0]));
            for (Object[] record : records) {
                writer.addRecord(record);
            }
            writer.close();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            fileName = null;
        }
    }
}
