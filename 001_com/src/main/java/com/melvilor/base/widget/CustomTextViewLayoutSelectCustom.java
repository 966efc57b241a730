/*
 * A labelled choice among entries the screen adds at run time (the project's layers).
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextViewLayoutSelectCustom extends CustomTextViewLayoutSelect {
    public CustomTextViewLayoutSelectCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
