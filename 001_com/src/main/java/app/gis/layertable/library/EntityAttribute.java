/*
 * One attribute (column) of a GIS layer: its name, value style, text length, where a new entity's
 * value comes from (default type with the entered default value, or a measured display item).
 * The style's subclasses add their own settings. An attribute writes itself into the layer's
 * description bytes and is read back from them by read; its value bytes (AttributeItem) are the
 * same bytes.
 */
package app.gis.layertable.library;

import com.melvilor.survey.function.DisplayItemType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.gis.data.layertable.AttributeItem;
import app.gis.data.layertable.AttributeTypeMapper;

public class EntityAttribute implements AttributeItem {
    private final AttributeStyle style;
    private String name = "";
    private int length = 64;
    private FieldDefaultType defaultType = FieldDefaultType.DEFAULT_TYPE_NONE;
    private String defaultValue = "";
    private DisplayItemType displayItem = DisplayItemType.DISPLAY_ITEM_TYPE_NULL;

    public EntityAttribute(AttributeStyle style) {
        this.style = style;
    }

    public AttributeStyle getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public FieldDefaultType getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(FieldDefaultType defaultType) {
        this.defaultType = defaultType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public DisplayItemType getDisplayItem() {
        return displayItem;
    }

    public void setDisplayItem(DisplayItemType displayItem) {
        this.displayItem = displayItem;
    }

    /** Writes the style code and the common settings, then the style's own ones. */
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(style.getCode());
        out.writeUTF(name);
        out.writeInt(length);
        out.writeInt(defaultType.ordinal());
        out.writeUTF(defaultValue);
        out.writeInt(displayItem.ordinal());
        writeOwn(out);
    }

    protected void writeOwn(DataOutputStream out) throws IOException {
    }

    protected void readOwn(DataInputStream in) throws IOException {
    }

    /** Reads an attribute written by write, as the class of its style. */
    public static EntityAttribute read(DataInputStream in) throws IOException {
        EntityAttribute attribute = create(AttributeStyle.fromCode(in.readInt()));
        attribute.readFields(in);
        return attribute;
    }

    private void readFields(DataInputStream in) throws IOException {
        name = in.readUTF();
        length = in.readInt();
        defaultType = FieldDefaultType.fromCode(in.readInt());
        defaultValue = in.readUTF();
        int item = in.readInt();
        DisplayItemType[] items = DisplayItemType.values();
        displayItem = item >= 0 && item < items.length ? items[item] : DisplayItemType.DISPLAY_ITEM_TYPE_NULL;
        readOwn(in);
    }

    @Override
    public byte[] getValueBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }

    /** Takes the settings from value bytes of this style; the leading type code is passed over. */
    @Override
    public void setValueBytes(byte[] value) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
        try {
            in.readInt();
            readFields(in);
        } catch (IOException e) {
            // bytes cut short: the settings read so far are kept
        }
    }

    @Override
    public AttributeTypeMapper getDefinition() {
        return AttributeTypeMapper.forType(style.getCode());
    }

    public static EntityAttribute create(AttributeStyle style) {
        switch (style) {
            case ENTITY_ATTRIBUTE_STYLE_INT32:
                return new IntAttribute();
            case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                return new DoubleAttribute();
            case ENTITY_ATTRIBUTE_STYLE_TEXT:
                return new TextAttribute();
            case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                return new DateTimeAttribute();
            case ENTITY_ATTRIBUTE_STYLE_FILE:
                return new FileAttribute();
            default:
                return new EntityAttribute(style);
        }
    }
}
