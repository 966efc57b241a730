package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomToolMenu extends LinearLayout {
    public CustomToolMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
