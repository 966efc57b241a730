/*
 * A labelled value the user types or picks from preset values (symbol sizes, baud rates, decimals).
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextViewLayoutSelectEdit extends CustomTextViewLayout {

    public CustomTextViewLayoutSelectEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(true);
    }
}
