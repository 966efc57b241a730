/*
 * Power plan constants with int codes; DEFAULT is -1, beside the plans 0 and 1.
 */
package com.qx.wz.device.enumeration;

/** Base radio power plan. */
public enum TaskMode {
    DEFAULT(-1),
    LONG_ENDURANCE(0),
    LONG_DISTANCE(1);

    private final int value;

    TaskMode(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
