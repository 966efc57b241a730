/*
 * A labelled file path row; a tap (the screen's click listener) opens the file picker.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextViewLayoutFilePath extends CustomTextViewLayout {
    public CustomTextViewLayoutFilePath(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
