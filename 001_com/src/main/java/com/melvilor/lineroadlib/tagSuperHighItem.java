/*
 * Wraps a native super-high record reached through lineroadLibJNI. It holds a mileage, an
 * after-mileage flag, a mode and a slope ratio. Every accessor, parseString and toString passes
 * the stored handle and this object to the matching native call. memoryOwned decides whether
 * release frees the native record, and finalize calls release.
 */
package com.melvilor.lineroadlib;

public class tagSuperHighItem {
  protected boolean memoryOwned;
  private long cPtr;

  protected tagSuperHighItem(long cPtr, boolean cMemoryOwn) {
    this.memoryOwned = cMemoryOwn;
    this.cPtr = cPtr;
  }

  /**
   * A null object maps to the 0 handle, so callers can pass a missing item straight to native
   * code.
   */
  protected static long getCPtr(tagSuperHighItem obj) {
    return ((obj == null) ? 0L : obj.cPtr);
  }

  /**
   * The owned flag is cleared before the native delete, so the record is freed at most once. The
   * handle is zeroed whether or not it was owned, so later calls do nothing.
   */
  public synchronized void release() {
    if (this.cPtr != 0) {
      if (this.memoryOwned) {
        this.memoryOwned = false;
        lineroadLibJNI.delete_tagSuperHighItem(this.cPtr);
      }
      this.cPtr = 0L;
    }
  }


  public boolean isAfterMileage() {
    return lineroadLibJNI.tagSuperHighItem_afterMileage_get(this.cPtr, this);
  }

  public double getMileage() {
    return lineroadLibJNI.tagSuperHighItem_mileage_get(this.cPtr, this);
  }

  public SuperItemMode getMode() {
    return SuperItemMode.swigToEnum(lineroadLibJNI.tagSuperHighItem_mode_get(this.cPtr, this));
  }

  public double getSlopeRatio() {
    return lineroadLibJNI.tagSuperHighItem_slopeRatio_get(this.cPtr, this);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    release();
  }


  public void parseString(String strItem) {
    lineroadLibJNI.tagSuperHighItem_parseString(this.cPtr, this, strItem);
  }


  public void setMileage(double fValue) {
    lineroadLibJNI.tagSuperHighItem_mileage_set(this.cPtr, this, fValue);
  }


  public void setMode(SuperItemMode bValue) {
    lineroadLibJNI.tagSuperHighItem_mode_set(this.cPtr, this, bValue.swigValue());
  }

  public void setSlopeRatio(double fValue) {
    lineroadLibJNI.tagSuperHighItem_slopeRatio_set(this.cPtr, this, fValue);
  }



  public String toString() {
    return lineroadLibJNI.tagSuperHighItem_toString(this.cPtr, this);
  }

  /**
   * Allocates a fresh native record and owns it, so release or finalize will delete it.
   */
  public tagSuperHighItem() {
    this(lineroadLibJNI.new_tagSuperHighItem__SWIG_0(), true);
  }

}
