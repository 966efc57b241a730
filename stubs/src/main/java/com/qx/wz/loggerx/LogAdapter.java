// Stand-in for the receiver SDK's repackaged logger library (com.qx.wz.loggerx, the shape of com.orhanobut:logger).
package com.qx.wz.loggerx;

/** Where a log line goes. */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
