/*
 * The waiting overlay of a device command queue. Its start, stop and listener members follow the
 * command senders (CommandSender2, TpsCommandSession) that report the queue's end.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomCommandWaittingLayout extends LinearLayout {
    public CustomCommandWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
