/*
 * Each accessor reopens the one private "qx_sdk" preference file through Static.CONTEXT, so Static
 * must hold a context before any call. Writes use apply, which updates the in-memory values at
 * once and saves them to disk in the background.
 */
package com.qx.wz.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qx.wz.sdk.Static;

/** The SDK's settings (connection to reconnect, device configuration, heights) in one preference file. */
public final class SharedUtil {
    private static final String NAME = "qx_sdk";

    private SharedUtil() {
    }

    private static SharedPreferences prefs() {
        return Static.CONTEXT.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferStr(String key) {
        // A missing key reads as an empty string, not null, so callers can't tell an absent
        // setting from one saved as empty.
        return prefs().getString(key, "");
    }

    public static void setPreferStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getPreferBool(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setPreferBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static float getPreferFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void setPreferFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
