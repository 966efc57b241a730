/*
 * A titled block of text rows (a point's details, a record's limits): each row shows up to four
 * cells side by side, usually "name:value" pairs. Two image buttons at the title's right (edit,
 * pick) report to their listeners.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextViewListLayout extends LinearLayout {

    private final TextView nameView;
    private final ImageButton rightButton;
    private final ImageButton func2Button;
    private final LinearLayout rows;

    public CustomTextViewListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        rightButton = new ImageButton(context);
        func2Button = new ImageButton(context);
        rightButton.setVisibility(GONE);
        func2Button.setVisibility(GONE);
        title.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title.addView(func2Button);
        title.addView(rightButton);
        addView(title);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /** Shows or hides the rows (the title stays). */
    public void setValueVisibility(int visibility) {
        rows.setVisibility(visibility);
    }

    public void setRightBackground(int resId) {
        rightButton.setImageResource(resId);
        rightButton.setVisibility(VISIBLE);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setFunc2Background(int resId) {
        func2Button.setImageResource(resId);
        func2Button.setVisibility(VISIBLE);
    }

    public void setOnFunc2ClickListener(OnClickListener listener) {
        func2Button.setOnClickListener(listener);
        func2Button.setVisibility(VISIBLE);
    }

    /** A row of the first columns cells. */
    public void addRow(int columns, String... cells) {
        insertRow(rows.getChildCount(), columns, cells);
    }

    public void addRow(String name, String value) {
        addRow(2, name, value);
    }

    /** A two-cell row put at the index. */
    public void insertItem(int index, String name, String value) {
        insertRow(index, 2, name, value);
    }

    /** Replaces the rows with one row. */
    public void setValues(int columns, String... cells) {
        clearRows();
        addRow(columns, cells);
    }

    public int getCount() {
        return rows.getChildCount();
    }

    public void clearRows() {
        rows.removeAllViews();
    }

    private void insertRow(int index, int columns, String... cells) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < columns && i < cells.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setText(cells[i]);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        rows.addView(row, Math.max(0, Math.min(index, rows.getChildCount())));
    }
}
