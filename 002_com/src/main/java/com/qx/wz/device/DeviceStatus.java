package com.qx.wz.device;

import android.util.Log;

/** Debug log of the device layer. */
public final class DeviceStatus {
    private static final String TAG = "QxDevice";

    private DeviceStatus() {
    }

    public static void logD(String message) {
        Log.d(TAG, message);
    }
}
