/*
 * A labelled on/off button of the setting screens. A tap flips it and tells the listener.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A CheckBox whose change listener receives the button itself, typed as a Button.
 */
public class CustomCheckButton extends CheckBox {

    /**
     * The callers' listener type, so they never deal with CompoundButton.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(Button view, boolean isChecked);
    }

    public CustomCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // A null listener clears the underlying one instead of being wrapped; the wrapper passes
        // this button, and like any CompoundButton listener it fires on setChecked calls in code
        // as well as on taps.
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(CustomCheckButton.this, isChecked);
            }
        });
    }
}
