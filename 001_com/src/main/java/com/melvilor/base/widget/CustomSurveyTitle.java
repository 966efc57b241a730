/*
 * The title bar of the survey screens: the screen's title, a line of live values (the position's
 * and the device's directions) and an image button at the right (switch camera, settings).
 */
package com.melvilor.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CustomSurveyTitle extends LinearLayout {

    private final TextView titleView;
    private final TextView statusView;
    private final ImageButton rightButton;

    public CustomSurveyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        statusView = new TextView(context);
        texts.addView(titleView);
        texts.addView(statusView);
        rightButton = new ImageButton(context);
        rightButton.setVisibility(GONE);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton);
        refresh();
    }

    /** Shows the hosting screen's title again (after a mode change retitled it). */
    public void refresh() {
        if (getContext() instanceof Activity) {
            titleView.setText(((Activity) getContext()).getTitle());
        }
    }

    /** The device mode shows the directions line. */
    public void setDeviceMode(boolean deviceMode) {
        statusView.setVisibility(deviceMode ? VISIBLE : GONE);
    }

    public void setAngles(double positionDirection, double deviceDirection) {
        statusView.setText(String.format(Locale.ROOT, "%.1f\u00b0 / %.1f\u00b0", positionDirection, deviceDirection));
    }

    public void setRightImage(String description, Drawable image) {
        rightButton.setContentDescription(description);
        rightButton.setImageDrawable(image);
        rightButton.setVisibility(VISIBLE);
    }

    public void setOnImageRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
