/*
 * Reports whether the active network is connected, through the platform's connectivity service. A
 * null context, a missing service or no active network all give false.
 */
package com.qx.wz.xutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the phone has a working network connection. */
public final class NetUtil {

    private NetUtil() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
