/*
 * A labelled colour row (layer and label colours); a tap (the screen's click listener) opens the
 * colour choice.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextViewLayoutColor extends CustomTextViewLayout {
    public CustomTextViewLayoutColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
