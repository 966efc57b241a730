/*
 * Adds nothing to AppCompatTextView: each constructor only passes its arguments on, and the
 * (Context, AttributeSet) one is the one layout XML inflation uses.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The SDK's text view for list rows and labels. */
public class RTextView extends AppCompatTextView {
    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
