/*
 * A hue ring around a disc that shows the chosen colour. Touching the ring picks the hue under the
 * finger (onColorChanged on each move); lifting the finger ends the choice (onColorSelected), as
 * does a tap on the disc.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void onColorSelected();
    }

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        ringPaint.setStrokeWidth(r / 3);
        canvas.drawCircle(cx, cy, r * 5 / 6, ringPaint);
        centerPaint.setColor(color);
        canvas.drawCircle(cx, cy, r / 2, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        boolean onRing = Math.hypot(dx, dy) > radius() / 2;
        if (onRing && event.getAction() != MotionEvent.ACTION_UP) {
            // The sweep gradient starts at 3 o'clock and turns clockwise, as the angle does here.
            float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
            if (listener != null) {
                listener.onColorChanged(color);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected();
        }
        return true;
    }
}
