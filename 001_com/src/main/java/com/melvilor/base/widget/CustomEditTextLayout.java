package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomEditTextLayout extends LinearLayout {
    public CustomEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
