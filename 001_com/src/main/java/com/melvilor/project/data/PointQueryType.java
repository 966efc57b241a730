/*
 * How the point library filters the project's points: all of them, by a part of the name or the
 * code, or by the exact name.
 */
package com.melvilor.project.data;

public enum PointQueryType {
    TYPE_QUERY_ALL,
    TYPE_QUERY_NAME,
    TYPE_QUERY_CODE,
    TYPE_EQUAL_NAME;

    public int getCode() {
        return ordinal();
    }

    public static PointQueryType fromCode(int code) {
        for (PointQueryType type : values()) {
            if (type.ordinal() == code) {
                return type;
            }
        }
        return TYPE_QUERY_ALL;
    }
}
