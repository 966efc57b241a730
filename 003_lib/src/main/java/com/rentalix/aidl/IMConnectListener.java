package com.rentalix.aidl;

/** Hears when the library's link to the instrument service comes up or goes down. */
public interface IMConnectListener {
    void connected();

    void disConnected();
}
