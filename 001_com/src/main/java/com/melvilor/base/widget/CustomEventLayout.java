/*
 * A labelled row that opens another screen when tapped (the voice engine setting), showing the
 * current value.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomEventLayout extends CustomTextViewLayout {
    public CustomEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
