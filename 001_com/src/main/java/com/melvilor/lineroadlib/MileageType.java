/*
 * How mileages (chainages) are written in the road screens and reports; the system settings keep
 * the chosen one by its code.
 */
package com.melvilor.lineroadlib;

public enum MileageType {
    TYPE_FORMAT_DEFAULT;

    public int getCode() {
        return ordinal();
    }

    public static MileageType fromCode(int code) {
        for (MileageType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return TYPE_FORMAT_DEFAULT;
    }

    public int getValue() {
        return getCode();
    }

    public static MileageType fromValue(int value) {
        return fromCode(value);
    }
}
