package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomInputView extends LinearLayout {
    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
