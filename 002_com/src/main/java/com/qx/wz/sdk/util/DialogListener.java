package com.qx.wz.sdk.util;

/** Called when the user confirms one of DialogCommonUtil's dialogs. */
public interface DialogListener {
    void afterDilog();
}
