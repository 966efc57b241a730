/*
 * Holds the lock statuses and stop modes that IMOTService reads and takes.
 */
package com.rentalix.aidl.para;

/** Motorisation. */
public class MOT {
    public enum LockStatus { MOT_LOCKED_OUT, MOT_LOCKED_IN, MOT_PREDICTION }

    public enum StopMode { MOT_NORMAL }
}
