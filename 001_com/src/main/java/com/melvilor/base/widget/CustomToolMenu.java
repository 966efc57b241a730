/*
 * The tool bar of the survey screens: one button per function, showing its icon and short label,
 * activated while the function is on and selected while it is the one running (its mode is active). A tap reports the button and the function's code to the
 * screen's ItemClickListener; refresh re-reads icons, labels and states after they changed. The
 * functions are FunctionType's constants, which implement ToolItem.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomToolMenu extends LinearLayout {

    /** A function a tool-bar button starts. */
    public interface ToolItem {
        int getCode();

        Bitmap getIcon();

        String getShortLabel();

        boolean isOn();

        boolean isActive();
    }

    private final ArrayList<ToolItem> items = new ArrayList<>();
    private final ArrayList<TextView> buttons = new ArrayList<>();
    private ItemClickListener listener;

    public CustomToolMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setToolMenuClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(ToolItem item) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTag(item.getCode());
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, (Integer) v.getTag());
            }
        });
        items.add(item);
        buttons.add(button);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        show(button, item);
    }

    public void clearItems() {
        items.clear();
        buttons.clear();
        removeAllViews();
    }

    public void refresh() {
        for (int i = 0; i < items.size(); i++) {
            show(buttons.get(i), items.get(i));
        }
    }

    private void show(TextView button, ToolItem item) {
        button.setText(item.getShortLabel());
        Bitmap icon = item.getIcon();
        button.setCompoundDrawablesWithIntrinsicBounds(null,
                icon == null ? null : new BitmapDrawable(getResources(), icon), null, null);
        button.setActivated(item.isOn());
        button.setSelected(item.isActive());
    }
}
