/*
 * A GIS layer's definition: its id (row of the work mode's dictionary table, also naming its
 * entity table), name, note, the two attributes whose values label its entities, its entity type
 * with drawing colour and width (the Style column) and its attributes (the Description column).
 * Style and Description are kept as bytes in the dictionary table and read back by their setters.
 */
package app.gis.layertable.library;

import android.graphics.Color;

import com.melvilor.gis.style.EntityStyle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cad.export.model.EntityType;

public class EntityLibrary {
    private long id = -1;
    private String name = "";
    private String note = "";
    private int label1 = -1;
    private int label2 = -1;
    private EntityType entityType = EntityType.ENTITY_TYPE_POINT;
    private int color = Color.BLUE;
    private float lineWidth = 2.0f;
    private final ArrayList<EntityAttribute> attributes = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    public int getLabel1() {
        return label1;
    }

    public void setLabel1(int label1) {
        this.label1 = label1;
    }

    public int getLabel2() {
        return label2;
    }

    public void setLabel2(int label2) {
        this.label2 = label2;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public EntityAttribute getAttribute(int index) {
        return attributes.get(index);
    }

    public void addAttribute(EntityAttribute attribute) {
        attributes.add(attribute);
    }

    public EntityStyle getDisplayStyle() {
        return new EntityStyle(entityType, color, lineWidth);
    }

    /** Entity type code, colour and line width. */
    public byte[] getStyle() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(entityType.getCode());
            out.writeInt(color);
            out.writeFloat(lineWidth);
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    /** Reads what getStyle wrote; missing or short bytes keep the current style. */
    public void setStyle(byte[] style) {
        if (style == null || style.length < 12) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(style))) {
            entityType = EntityType.fromCode(in.readInt());
            color = in.readInt();
            lineWidth = in.readFloat();
        } catch (IOException ignored) {
        }
    }

    /** The attributes: their count, then each one. */
    public byte[] getDescription() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(attributes.size());
            for (EntityAttribute attribute : attributes) {
                attribute.write(out);
            }
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    /** Replaces the attributes with those getDescription wrote; unreadable bytes leave none. */
    public void setDescription(byte[] description) {
        attributes.clear();
        if (description == null || description.length < 4) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(description))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                attributes.add(EntityAttribute.read(in));
            }
        } catch (IOException e) {
            attributes.clear();
        }
    }
}
