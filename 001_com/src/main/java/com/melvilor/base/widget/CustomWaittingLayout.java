/*
 * The waiting overlay of a long job (an export): a spinner and a label the job updates with its
 * progress; the screen may take a tap on it as cancel.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomWaittingLayout extends LinearLayout {

    private final TextView label;

    public CustomWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        addView(new ProgressBar(context));
        label = new TextView(context);
        addView(label);
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}
