package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomImageButton extends LinearLayout {
    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
