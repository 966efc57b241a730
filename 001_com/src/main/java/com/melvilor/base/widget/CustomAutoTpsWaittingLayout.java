/*
 * The waiting overlay of an automatic total-station move (aim, rotate, centre). Its members follow
 * the total-station command side.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomAutoTpsWaittingLayout extends LinearLayout {
    public CustomAutoTpsWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
