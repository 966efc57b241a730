/*
 * The tool bar of the photo and sketch screens: CustomToolMenu laid out in a row.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomToolMenuHorizontal extends CustomToolMenu {

    public CustomToolMenuHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
