package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomAutoTpsWaittingLayout extends LinearLayout {
    public CustomAutoTpsWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
