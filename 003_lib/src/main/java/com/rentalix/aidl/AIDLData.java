package com.rentalix.aidl;

/** The data an instrument-service call carries, and whether it succeeded. */
public class AIDLData {
    public boolean success;
}
