/*
 * The point-code box of the survey screens.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomEditTextCodeSpinner extends CustomTextViewLayout {

    public CustomEditTextCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(true);
    }
}
