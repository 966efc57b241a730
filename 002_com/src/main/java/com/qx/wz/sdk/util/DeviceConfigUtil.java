/*
 * Stores the antenna height as a shared-preference float, default 2.0. The getter widens it
 * through its decimal text, so 1.8f reads back as 1.8.
 */
package com.qx.wz.sdk.util;

public class DeviceConfigUtil {
    public final static String KEY_ANTENN_HEIGHT = "QX_KEY_ANTENN_HEIGHT";

    public static double getAntennHeight() {
        return Double.valueOf(SharedUtil.getPreferFloat(KEY_ANTENN_HEIGHT, 2.0f) + "");
    }

    public static void setAntennHeight(double height) {
        SharedUtil.setPreferFloat(KEY_ANTENN_HEIGHT, (float) height);
    }
}
