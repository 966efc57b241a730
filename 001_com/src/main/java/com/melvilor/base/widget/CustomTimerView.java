/*
 * The progress of a point record (epochs or seconds collected): the prompt text over "pos/max".
 * Collection can be finished early once one epoch is in.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

public class CustomTimerView extends TextView {

    private String prompt = "";
    private int mode = 0;
    private int maxValue = 0;
    private int posValue = 0;

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDrawBackground(int color) {
        setBackgroundColor(color);
    }

    /** The record mode (RecordManager's), kept with the count it runs to. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMaxValue(int max) {
        maxValue = max;
        update();
    }

    public void setPosValue(int pos) {
        posValue = pos;
        update();
    }

    public void setPromptTextString(String text) {
        prompt = text;
        update();
    }

    public boolean canFinish() {
        return posValue > 0;
    }

    private void update() {
        setText(String.format(Locale.ROOT, "%s\n%d/%d", prompt, posValue, maxValue));
    }
}
