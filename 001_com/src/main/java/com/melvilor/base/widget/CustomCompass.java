/*
 * The instrument's tilt as a bubble level: a dial with a cross and a bubble moved off centre by the
 * two tilt angles (angleX right, angleY up; the dial's rim is 3 degrees of tilt, farther tilts stay
 * on the rim). With auto-rotate the dial turns by the heading between the two angles.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomCompass extends View {

    private static final float RIM_DEGREES = 3f;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean autoRotate = true;
    private float angleX = 0;
    private float angleY = 0;

    public CustomCompass(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(2);
        dialPaint.setColor(Color.WHITE);
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        invalidate();
    }

    public void setAngles(float angleX, float angleY) {
        this.angleX = angleX;
        this.angleY = angleY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 2;
        canvas.save();
        if (autoRotate) {
            canvas.rotate((float) Math.toDegrees(Math.atan2(angleX, angleY)), cx, cy);
        }
        canvas.drawCircle(cx, cy, r, dialPaint);
        canvas.drawCircle(cx, cy, r / 3, dialPaint);
        canvas.drawLine(cx - r, cy, cx + r, cy, dialPaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, dialPaint);
        canvas.restore();

        float tilt = (float) Math.hypot(angleX, angleY);
        float scale = (r * 2 / 3) / Math.max(tilt, RIM_DEGREES);
        // Green inside the inner ring (within a degree), red beyond it.
        bubblePaint.setColor(tilt <= RIM_DEGREES / 3 ? Color.GREEN : Color.RED);
        canvas.drawCircle(cx + angleX * scale, cy - angleY * scale, r / 3, bubblePaint);
    }
}
