package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomTextViewLayout extends LinearLayout {
    public CustomTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
