package com.melvelia.sdk.log;

import android.util.Log;

public final class Logger2 {

    private static boolean enabled;

    /**
     * Send an error log message
     *
     * @param msg The error msg.
     */
    public static void logError(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg).append("\n");
        Log.e("", sb.toString());
    }
}
