/*
 * The road library's entry points, kept in Java: each record lives in a handle table and the
 * wrapper classes (tagSuperHighItem, tagSuperWidenItem) reach it through the long handle that
 * new_* returns and delete_* frees. A record's text form, which toString gives and parseString
 * reads, is "mileage,afterMileage,mode,value" with afterMileage 1 or 0, mode the SuperItemMode
 * code and value the slope ratio or the widening; parseString leaves fields it cannot read as
 * they were. A released (0) or unknown handle reads as an empty record and ignores writes.
 */
package com.melvilor.lineroadlib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class lineroadLibJNI {
  private static final Map<Long, SuperItem> items = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);

  /** One superelevation (value = slope ratio) or widening (value = widening) record. */
  private static final class SuperItem {
    double mileage;
    boolean afterMileage;
    int mode;
    double value;

    void parse(String text) {
      if (text == null) {
        return;
      }
      String[] parts = text.split(",");
      Double m = parts.length > 0 ? number(parts[0]) : null;
      Double after = parts.length > 1 ? number(parts[1]) : null;
      Double md = parts.length > 2 ? number(parts[2]) : null;
      Double v = parts.length > 3 ? number(parts[3]) : null;
      if (m != null) {
        mileage = m;
      }
      if (after != null) {
        afterMileage = after != 0;
      }
      if (md != null) {
        mode = md.intValue();
      }
      if (v != null) {
        value = v;
      }
    }

    private static Double number(String s) {
      try {
        return Double.valueOf(s.trim());
      } catch (NumberFormatException e) {
        return null;
      }
    }

    @Override
    public String toString() {
      return mileage + "," + (afterMileage ? 1 : 0) + "," + mode + "," + value;
    }
  }

  private static long create() {
    long handle = nextHandle.getAndIncrement();
    items.put(handle, new SuperItem());
    return handle;
  }

  private static SuperItem item(long handle) {
    SuperItem item = items.get(handle);
    return item != null ? item : new SuperItem();
  }

  public static long new_tagSuperHighItem__SWIG_0() {
    return create();
  }

  public static void delete_tagSuperHighItem(long cPtr) {
    items.remove(cPtr);
  }

  public static boolean tagSuperHighItem_afterMileage_get(long cPtr, tagSuperHighItem self) {
    return item(cPtr).afterMileage;
  }

  public static double tagSuperHighItem_mileage_get(long cPtr, tagSuperHighItem self) {
    return item(cPtr).mileage;
  }

  public static void tagSuperHighItem_mileage_set(long cPtr, tagSuperHighItem self, double value) {
    item(cPtr).mileage = value;
  }

  public static int tagSuperHighItem_mode_get(long cPtr, tagSuperHighItem self) {
    return item(cPtr).mode;
  }

  public static void tagSuperHighItem_mode_set(long cPtr, tagSuperHighItem self, int value) {
    item(cPtr).mode = value;
  }

  public static double tagSuperHighItem_slopeRatio_get(long cPtr, tagSuperHighItem self) {
    return item(cPtr).value;
  }

  public static void tagSuperHighItem_slopeRatio_set(long cPtr, tagSuperHighItem self, double value) {
    item(cPtr).value = value;
  }

  public static void tagSuperHighItem_parseString(long cPtr, tagSuperHighItem self, String text) {
    item(cPtr).parse(text);
  }

  public static String tagSuperHighItem_toString(long cPtr, tagSuperHighItem self) {
    return item(cPtr).toString();
  }

  public static long new_tagSuperWidenItem__SWIG_0() {
    return create();
  }

  public static void delete_tagSuperWidenItem(long cPtr) {
    items.remove(cPtr);
  }

  public static boolean tagSuperWidenItem_afterMileage_get(long cPtr, tagSuperWidenItem self) {
    return item(cPtr).afterMileage;
  }

  public static double tagSuperWidenItem_mileage_get(long cPtr, tagSuperWidenItem self) {
    return item(cPtr).mileage;
  }

  public static void tagSuperWidenItem_mileage_set(long cPtr, tagSuperWidenItem self, double value) {
    item(cPtr).mileage = value;
  }

  public static int tagSuperWidenItem_mode_get(long cPtr, tagSuperWidenItem self) {
    return item(cPtr).mode;
  }

  public static void tagSuperWidenItem_mode_set(long cPtr, tagSuperWidenItem self, int value) {
    item(cPtr).mode = value;
  }

  public static double tagSuperWidenItem_widen_get(long cPtr, tagSuperWidenItem self) {
    return item(cPtr).value;
  }

  public static void tagSuperWidenItem_widen_set(long cPtr, tagSuperWidenItem self, double value) {
    item(cPtr).value = value;
  }

  public static void tagSuperWidenItem_parseString(long cPtr, tagSuperWidenItem self, String text) {
    item(cPtr).parse(text);
  }

  public static String tagSuperWidenItem_toString(long cPtr, tagSuperWidenItem self) {
    return item(cPtr).toString();
  }
}
