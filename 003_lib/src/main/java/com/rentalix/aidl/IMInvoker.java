package com.rentalix.aidl;

/** Runs one instrument-service call and returns its reply. */
public interface IMInvoker {
    AIDLData invokeMethod(AIDLData data) throws Exception;
}
