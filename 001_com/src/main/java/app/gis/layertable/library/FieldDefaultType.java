/*
 * Where a new entity's attribute value comes from: nothing (empty), the attribute's entered
 * default, the layer's last entity (stepped by the attribute's increment), or a value measured
 * from the entity or its first point (the attribute's display item).
 */
package app.gis.layertable.library;

public enum FieldDefaultType {
    DEFAULT_TYPE_NONE,
    DEFAULT_TYPE_ENTER,
    DEFAULT_TYPE_LAST,
    DEFAULT_TYPE_REAL;

    public static FieldDefaultType fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : DEFAULT_TYPE_NONE;
    }
}
