package com.qx.wz.deviceadapter.util;

/** Transport tuning the providers set: the pause between reads of a serial port, in milliseconds. */
public final class BuildInfo {
    public static int READ_SERIAL_TIME_GAP = 0;

    private BuildInfo() {
    }
}
