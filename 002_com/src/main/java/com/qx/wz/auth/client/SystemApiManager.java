package com.qx.wz.auth.client;

import android.content.Context;

/** Holds the application context SystemApiProxy works in. */
public class SystemApiManager {
    private final Context context;

    public SystemApiManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
