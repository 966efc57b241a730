package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomTextViewListLayout extends LinearLayout {
    public CustomTextViewListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
