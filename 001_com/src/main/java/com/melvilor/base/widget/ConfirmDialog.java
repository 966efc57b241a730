package com.melvilor.base.widget;

import android.app.Dialog;
import android.content.Context;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
    }
}
