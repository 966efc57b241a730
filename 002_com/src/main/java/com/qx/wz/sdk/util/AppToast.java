/*
 * Shows a short toast, and does nothing when the context is null instead of throwing.
 */
package com.qx.wz.sdk.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts for the SDK's screens. */
public final class AppToast {

    private AppToast() {
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
