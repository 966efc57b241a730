// Stand-in for the com.lee.wifiscan Wi-Fi scan library: device checks around a scan.
package com.lee.wifiscan.Utils;

import android.app.Activity;
import android.os.Build;

public final class WifiUtil {
    private WifiUtil() {
    }

    /** Whether the phone runs Xiaomi's MIUI, which guards Wi-Fi scans with its own permission. */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether MIUI's own Wi-Fi permission is still missing (no such permission exists elsewhere). */
    public static boolean checkMIwifiPermission(Activity activity) {
        return false;
    }
}
