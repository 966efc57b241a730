package com.qx.wz.xutils;

import android.content.Context;

/** Values the SDK core keeps between sessions, in one preference file. */
public final class SharedUtil {
    private static final String NAME = "qx_wz";

    private SharedUtil() {
    }

    public static String getPreferStr(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreferStr(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
