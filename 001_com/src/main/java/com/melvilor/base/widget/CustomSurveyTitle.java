package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomSurveyTitle extends LinearLayout {
    public CustomSurveyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
