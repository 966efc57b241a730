package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomEditTextCodeSpinner extends LinearLayout {
    public CustomEditTextCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
