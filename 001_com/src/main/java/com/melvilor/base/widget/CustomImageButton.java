/*
 * An image button of the survey screens' tool bars.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton {
    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
