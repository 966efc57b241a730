/*
 * How a road's plane alignment is given: by its elements (lines, arcs, spirals from a start
 * point), by its intersection points, or by the coordinates of its centre-line points.
 */
package com.melvilor.lineroadlib;

public enum DesignType {
    DESIGN_TYPE_ELEMENT,
    DESIGN_TYPE_INTERSECT,
    DESIGN_TYPE_COORDINATE;

    public int getValue() {
        return ordinal();
    }

    public static DesignType fromValue(int value) {
        for (DesignType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return DESIGN_TYPE_ELEMENT;
    }
}
