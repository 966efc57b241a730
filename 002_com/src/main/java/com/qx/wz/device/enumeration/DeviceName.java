/*
 * The only model constant is DEFAULT, with code 0.
 */
package com.qx.wz.device.enumeration;

/** Receiver model. */
public enum DeviceName {
    DEFAULT(0);

    private final int value;

    DeviceName(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
