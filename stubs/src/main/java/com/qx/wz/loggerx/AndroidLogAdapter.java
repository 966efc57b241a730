// Stand-in for the receiver SDK's repackaged logger library (com.qx.wz.loggerx, the shape of com.orhanobut:logger).
package com.qx.wz.loggerx;

import android.util.Log;

/** Writes log lines to logcat. */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
