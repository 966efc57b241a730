package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomTextViewLayoutSelect extends LinearLayout {
    public CustomTextViewLayoutSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
