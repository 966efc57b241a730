package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomCommandWaittingLayout extends LinearLayout {
    public CustomCommandWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
