package com.qx.wz.sdk;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The application context the SDK's utilities and screens read resources and preferences through:
 * the application UtilCode was initialised with (App.onCreate calls Utils.init).
 */
public final class Static {
    public static Context CONTEXT = Utils.getApp();

    private Static() {
    }
}
