package com.qx.wz.sdk.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** Scrolls so the target row ends up at the top of the list. */
public class TopLinearSmoothScroller extends LinearSmoothScroller {
    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
