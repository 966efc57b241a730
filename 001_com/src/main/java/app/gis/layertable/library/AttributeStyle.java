/*
 * The value kind of a GIS layer attribute; it decides the column type of the attribute in the
 * layer's entity table (int, DOUBLE or CHAR) and how values are exported. Stored by its code.
 */
package app.gis.layertable.library;

public enum AttributeStyle {
    ENTITY_ATTRIBUTE_STYLE_TEXT,
    ENTITY_ATTRIBUTE_STYLE_INT32,
    ENTITY_ATTRIBUTE_STYLE_DOUBLE,
    ENTITY_ATTRIBUTE_STYLE_DATETIME,
    ENTITY_ATTRIBUTE_STYLE_FILE,
    ENTITY_ATTRIBUTE_STYLE_CHECK_BOX;

    public int getCode() {
        return ordinal();
    }

    public static AttributeStyle fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : ENTITY_ATTRIBUTE_STYLE_TEXT;
    }
}
