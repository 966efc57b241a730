/*
 * The instrument camera's frame with the telescope's aim mark: a red crosshair at the image centre
 * moved by the calibration offset (image pixels, scaled to the screen). Mode 2 (point stakeout)
 * adds a ring around the mark; mode 0 draws the frame alone.
 */
package com.melvilor.survey.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.melvilor.base.AppUtils;
import com.melvilor.base.widget.ImageBitmapView;

public class TpsImageBitmapView extends ImageBitmapView {
    private int mode;
    private float offsetX;
    private float offsetY;

    public TpsImageBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the mark's mode and offset and redraws. */
    public void setAdjustment(int mode, double offsetX, double offsetY) {
        this.mode = mode;
        this.offsetX = (float) offsetX;
        this.offsetY = (float) offsetY;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 0 || displayRect == null || imageRect == null || imageRect.width() == 0) {
            return;
        }
        float scale = displayRect.width() / imageRect.width();
        float x = displayRect.centerX() + offsetX * scale;
        float y = displayRect.centerY() + offsetY * scale;
        float radius = AppUtils.dpToPx(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.dpToPx(2));
        paint.setColor(Color.RED);
        canvas.drawLine(x - 5 * radius, y, x + 5 * radius, y, paint);
        canvas.drawLine(x, y - 5 * radius, x, y + 5 * radius, paint);
        if (mode == 2) {
            canvas.drawCircle(x, y, 3 * radius, paint);
        }
    }
}
