/*
 * A plain dialog the caller fills with its own content view (pickers, option lists), in the
 * CommonDialog style: no title, a light rounded panel.
 */
package com.melvilor.base.widget;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
