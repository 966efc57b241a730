package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomTextViewLayoutSelectEdit extends LinearLayout {
    public CustomTextViewLayoutSelectEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
