/*
 * How a superelevation or widening record changes toward its mileage: along a straight line or
 * along a cubic (smooth) transition. swigValue is the code the road library stores.
 */
package com.melvilor.lineroadlib;

public enum SuperItemMode {
  SUPER_ITEM_MODE_LINEAR(0),
  SUPER_ITEM_MODE_CUBIC(1);

  private final int swigValue;

  SuperItemMode(int swigValue) {
    this.swigValue = swigValue;
  }

  public int swigValue() {
    return swigValue;
  }

  /** The mode with the given code; an unknown code is refused. */
  public static SuperItemMode swigToEnum(int swigValue) {
    for (SuperItemMode mode : values()) {
      if (mode.swigValue == swigValue) {
        return mode;
      }
    }
    throw new IllegalArgumentException("No enum " + SuperItemMode.class + " with value " + swigValue);
  }
}
