/*
 * Maps an attribute type code (an AttributeStyle code, the first int of an attribute's value
 * bytes) to the attribute class that holds that type's settings.
 */
package app.gis.data.layertable;

import app.gis.layertable.library.AttributeStyle;
import app.gis.layertable.library.EntityAttribute;

public final class AttributeTypeMapper {
    private final int typeCode;

    private AttributeTypeMapper(int typeCode) {
        this.typeCode = typeCode;
    }

    public static AttributeTypeMapper forType(int typeCode) {
        return new AttributeTypeMapper(typeCode);
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** A new attribute of this type, or null when no attribute style has the code. */
    public AttributeItem createItem() {
        if (typeCode < 0 || typeCode >= AttributeStyle.values().length) {
            return null;
        }
        return EntityAttribute.create(AttributeStyle.fromCode(typeCode));
    }
}
