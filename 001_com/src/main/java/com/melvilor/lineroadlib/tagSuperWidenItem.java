/*
 * Wraps a native super-widen record reached through lineroadLibJNI. It holds a mileage, an
 * after-mileage flag, a mode and a widen value. Each accessor, parseString and toString forwards
 * the stored handle plus this object to native code. memoryOwned decides whether release frees the
 * native record, and finalize calls release.
 */
package com.melvilor.lineroadlib;

public class tagSuperWidenItem {
  protected boolean memoryOwned;
  private long cPtr;

  protected tagSuperWidenItem(long cPtr, boolean cMemoryOwn) {
    this.memoryOwned = cMemoryOwn;
    this.cPtr = cPtr;
  }

  /**
   * Returns 0 for a null object, so a missing item reaches native code as an empty handle.
   */
  protected static long getCPtr(tagSuperWidenItem obj) {
    return ((obj == null) ? 0L : obj.cPtr);
  }

  /**
   * Clearing memoryOwned before the delete keeps the record from being freed twice. The handle is
   * zeroed in every case, so repeated calls are no-ops.
   */
  public synchronized void release() {
    if (this.cPtr != 0) {
      if (this.memoryOwned) {
        this.memoryOwned = false;
        lineroadLibJNI.delete_tagSuperWidenItem(this.cPtr);
      }
      this.cPtr = 0L;
    }
  }


  public boolean isAfterMileage() {
    return lineroadLibJNI.tagSuperWidenItem_afterMileage_get(this.cPtr, this);
  }

  public double getMileage() {
    return lineroadLibJNI.tagSuperWidenItem_mileage_get(this.cPtr, this);
  }

  public SuperItemMode getMode() {
    return SuperItemMode.swigToEnum(lineroadLibJNI.tagSuperWidenItem_mode_get(this.cPtr, this));
  }

  public double getWiden() {
    return lineroadLibJNI.tagSuperWidenItem_widen_get(this.cPtr, this);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    release();
  }


  public void parseString(String strItem) {
    lineroadLibJNI.tagSuperWidenItem_parseString(this.cPtr, this, strItem);
  }


  public void setMileage(double fValue) {
    lineroadLibJNI.tagSuperWidenItem_mileage_set(this.cPtr, this, fValue);
  }


  public void setMode(SuperItemMode bValue) {
    lineroadLibJNI.tagSuperWidenItem_mode_set(this.cPtr, this, bValue.swigValue());
  }

  public void setWiden(double fValue) {
    lineroadLibJNI.tagSuperWidenItem_widen_set(this.cPtr, this, fValue);
  }



  public String toString() {
    return lineroadLibJNI.tagSuperWidenItem_toString(this.cPtr, this);
  }

  /**
   * Creates a new native record and takes ownership, so release will delete it.
   */
  public tagSuperWidenItem() {
    this(lineroadLibJNI.new_tagSuperWidenItem__SWIG_0(), true);
  }

}
