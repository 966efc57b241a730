// Stand-in for the receiver SDK's repackaged logger library (com.qx.wz.loggerx, the shape of com.orhanobut:logger).
package com.qx.wz.loggerx;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Formats a message and hands it to every adapter. */
final class Printer {
    private final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();
    private final String tag;

    Printer(String tag) {
        this.tag = tag;
    }

    void add(LogAdapter adapter) {
        adapters.add(adapter);
    }

    void clear() {
        adapters.clear();
    }

    void log(int priority, Throwable throwable, String message, Object... args) {
        String text = message == null ? "null" : (args == null || args.length == 0 ? message : String.format(message, args));
        if (throwable != null) {
            text = text + " : " + Log.getStackTraceString(throwable);
        }
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, text);
        }
    }
}
