package com.melvelia.sdk.core;

/** A monitor a caller waits on while the worker thread runs a native call; ret carries its result. */
final class RtcmLock {
    final String name;
    volatile int ret;

    RtcmLock(String name) {
        this.name = name;
    }
}
