// Stand-in for the receiver SDK's repackaged logger library (com.qx.wz.loggerx, the shape of com.orhanobut:logger).
package com.qx.wz.loggerx;

import android.util.Log;

/** Static logging front: each call goes to the adapters added with addLogAdapter. */
public final class BLogger {
    private static final Printer PRINTER = new Printer("BLogger");

    private BLogger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        PRINTER.add(adapter);
    }

    public static void clearLogAdapters() {
        PRINTER.clear();
    }

    public static void d(String message, Object... args) {
        PRINTER.log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        PRINTER.log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        PRINTER.log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        PRINTER.log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        PRINTER.log(Log.ERROR, throwable, message, args);
    }
}
