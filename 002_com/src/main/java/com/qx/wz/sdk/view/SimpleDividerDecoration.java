/*
 * Reserves height pixels under each row in getItemOffsets and paints that strip in onDraw, between
 * the list's left and right padding.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** A line of the given colour resource and height under every row but the last. */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerDecoration(Context context, int colorRes, int height) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under every row, the last one included, which keeps an empty gap
        // because onDraw skips it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        // The loop runs over the attached children, not the adapter items, so the row skipped is
        // the last one on screen, not necessarily the list's last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + height, paint);
        }
    }
}
