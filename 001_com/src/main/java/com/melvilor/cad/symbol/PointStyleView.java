/*
 * One point symbol (0 to 6, as PointStyleSettings keeps it): a dot, a circle (1 and 2), a plus, a
 * cross, a circle with a plus or with a cross. The style pickers show one view per symbol in a
 * frame that is marked while the view is selected; the preview shows its symbol without a frame.
 */
package com.melvilor.cad.symbol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointStyleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointStyle;
    private boolean framed;

    public PointStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public int getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(int style, boolean framed) {
        this.pointStyle = style;
        this.framed = framed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 4f;
        if (framed) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(isSelected() ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        if (pointStyle == 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, r / 4, paint);
            return;
        }
        if (pointStyle == 1 || pointStyle == 2 || pointStyle >= 5) {
            canvas.drawCircle(cx, cy, r, paint);
        }
        if (pointStyle == 3 || pointStyle == 5) {
            canvas.drawLine(cx - r, cy, cx + r, cy, paint);
            canvas.drawLine(cx, cy - r, cx, cy + r, paint);
        }
        if (pointStyle == 4 || pointStyle == 6) {
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, paint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, paint);
        }
    }
}
