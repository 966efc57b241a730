/*
 * The input box a screen lends to its pages (search text, point code).
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomInputView extends EditText {
    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
