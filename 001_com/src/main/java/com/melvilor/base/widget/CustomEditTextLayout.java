/*
 * A labelled edit box with its unit after it (offsets, heights, intervals).
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomEditTextLayout extends CustomTextViewLayout {

    public CustomEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(true);
    }
}
