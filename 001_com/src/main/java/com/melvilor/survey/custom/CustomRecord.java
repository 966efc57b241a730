/*
 * The record of a point measured in a custom function: the attribute names the function asks for
 * (keys) and the values entered, paired by index.
 */
package com.melvilor.survey.custom;

import com.melvilor.survey.record.RecordData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomRecord extends RecordData {
    public ArrayList<String> keys = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();

    /** The RecordData block, then the count of keys, the keys, the count of values, the values. */
    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.write(super.toBytes());
            for (ArrayList<String> list : new ArrayList[]{keys, values}) {
                out.writeInt(list.size());
                for (String s : list) {
                    out.writeUTF(s == null ? "" : s);
                }
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        if (data == null || data.length < 8 * 7) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 8 * 7, data.length - 8 * 7))) {
            for (ArrayList<String> list : new ArrayList[]{keys, values}) {
                list.clear();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(in.readUTF());
                }
            }
        } catch (IOException e) {
            // damaged tail: the lists keep what was read
        }
    }
}
