package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomTimerView extends LinearLayout {
    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
