/*
 * A list of attributes kept as one block of bytes (a custom attribute list, the project's point
 * attributes): the count, then each attribute's value bytes, as a layer keeps its attributes.
 */
package com.melvilor.survey.custom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.gis.data.layertable.AttributeItem;
import app.gis.layertable.library.EntityAttribute;

public class AttributeCustomList extends ArrayList<AttributeItem> {

    /** Replaces the items with those of the block; a block cut short keeps the items read whole. */
    public void parse(byte[] data) {
        clear();
        if (data == null) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                add(EntityAttribute.read(in));
            }
        } catch (IOException e) {
            // the items read whole stay
        }
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(size());
            for (AttributeItem item : this) {
                out.write(item.getValueBytes());
            }
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }
}
