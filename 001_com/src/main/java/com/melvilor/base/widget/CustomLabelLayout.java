/*
 * A section label (android:text) with an image button at its right (refresh, add).
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.survey.styleable.Styleables;

/**
 * Lays out a section label and an image button in one vertically centred row, with the label
 * stretched over the spare width so the button sits at the right edge. The label's text is read
 * from the layout attributes once, in the constructor, and no method here changes it later. The
 * button starts hidden and appears when setRightBackground gives it an image or
 * setOnRightClickListener gives it a listener, so a later null listener hides it even when an
 * image is set.
 */
public class CustomLabelLayout extends LinearLayout {

    private final ImageButton rightButton;

    public CustomLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        // iconAttrs: textColor, background, text
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.iconAttrs);
        label.setText(a.getText(2));
        a.recycle();
        rightButton = new ImageButton(context);
        rightButton.setVisibility(GONE);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton);
    }

    public void setRightBackground(int resId) {
        rightButton.setImageResource(resId);
        rightButton.setVisibility(VISIBLE);
    }

    /** A null listener hides the button. */
    public void setOnRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
