package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomAngleEditTextLayout extends LinearLayout {
    public CustomAngleEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
