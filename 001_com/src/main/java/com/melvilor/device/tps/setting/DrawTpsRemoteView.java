/*
 * Draws a diagram of three elements: a small figure at the top centre, a marker at the view centre
 * joined to it by a dashed line, and a red flag placed in a direction computed from the stored
 * horizontal and vertical angles. setTargetAngles stores those two angles, marks that a target
 * exists and requests a repaint. Nothing is drawn before its first call.
 */
package com.melvilor.device.tps.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;

public class DrawTpsRemoteView extends View {
    /**
     * Static, so every instance of this view shares the lazily created Paint. onDraw clears the
     * path effect at its end so that the next draw, by any instance, starts without dashes.
     */
    private static Paint paint = null;

    private double horizontalAngle;
    private double verticalAngle;
    /**
     * Stays false until setTargetAngles runs. Until then onDraw returns at once and only the
     * view's background shows.
     */
    private boolean hasTarget = false;

    public DrawTpsRemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetAngles(
            double dAngleUpDown0, double dAngleLeftRight0, double dAngleUpDown, double dAngleLeftRight, double horizontalAngle, double verticalAngle) {
        this.horizontalAngle = horizontalAngle;
        this.verticalAngle = verticalAngle;
        this.hasTarget = true;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!hasTarget) return;

        if (null == paint) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // Every shape is sized in multiples of this line width, not of the view. Only the flag's
        // distance from the centre depends on the view height.
        float fPenWidth = AppUtils.dpToPx(2);

        paint.setColor(Color.RED);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(fPenWidth);
        // The top figure sits 8 line widths below the top edge. It is a filled red dot inside a
        // 6-width square, with three lines hanging from the square's lower edge.
        Point ptState = new Point(canvas.getWidth() / 2, (int) (fPenWidth * 8.0f));

        canvas.drawCircle(ptState.x, ptState.y, fPenWidth, paint);

        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        canvas.drawRect(
                ptState.x - fPenWidth * 3.0f,
                ptState.y - fPenWidth * 3.0f,
                ptState.x + fPenWidth * 3.0f,
                ptState.y + fPenWidth * 3.0f,
                paint);

        paint.setStrokeWidth(fPenWidth * 2.0f);
        canvas.drawLine(ptState.x, ptState.y + fPenWidth * 3.0f, ptState.x, ptState.y + fPenWidth * 12.0f, paint);
        canvas.drawLine(ptState.x, ptState.y + fPenWidth * 3.0f, ptState.x - fPenWidth * 5.0f, ptState.y + fPenWidth * 13.0f, paint);
        canvas.drawLine(ptState.x, ptState.y + fPenWidth * 3.0f, ptState.x + fPenWidth * 5.0f, ptState.y + fPenWidth * 13.0f, paint);

        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(fPenWidth);
        Point ptCenter = new Point(canvas.getWidth() / 2, canvas.getHeight() / 2);

        paint.setColor(Color.RED);
        canvas.drawLine(ptCenter.x - fPenWidth * 2.0f, ptCenter.y, ptCenter.x + fPenWidth * 2.0f, ptCenter.y, paint);
        canvas.drawLine(ptCenter.x, ptCenter.y - fPenWidth * 2.0f, ptCenter.x, ptCenter.y + fPenWidth * 2.0f, paint);

        paint.setStrokeWidth(fPenWidth / 2);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(ptCenter.x, ptCenter.y, fPenWidth * 3.0f, paint);
        canvas.drawLine(ptCenter.x, ptCenter.y + fPenWidth * 2.0f, ptCenter.x - fPenWidth * 5.0f, ptCenter.y + fPenWidth * 7.0f, paint);
        canvas.drawLine(ptCenter.x, ptCenter.y + fPenWidth * 2.0f, ptCenter.x + fPenWidth * 5.0f, ptCenter.y + fPenWidth * 7.0f, paint);
        canvas.drawLine(ptCenter.x - fPenWidth * 2.0f, ptCenter.y + fPenWidth * 4.0f, ptCenter.x - fPenWidth * 2.0f, ptCenter.y + fPenWidth * 10.0f, paint);
        canvas.drawLine(ptCenter.x + fPenWidth * 2.0f, ptCenter.y + fPenWidth * 4.0f, ptCenter.x + fPenWidth * 2.0f, ptCenter.y + fPenWidth * 10.0f, paint);

        paint.setStrokeWidth(fPenWidth);
        paint.setColor(Color.BLACK);
        // Dashes begin here, for the connecting line only; everything drawn above is solid.
        paint.setPathEffect(new DashPathEffect(new float[] {32, 32}, 0));
        canvas.drawLine(ptCenter.x, ptCenter.y, ptState.x, ptState.y, paint);

        // 画棱镜
        double dRad = NumberParser.azimuth(0.0, 0.0, verticalAngle, -horizontalAngle) * Math.PI / 180.0;

        // The flag point lies one third of the view height from the centre along that direction.
        // The integer height division and int casts truncate toward zero.
        Point ptReflect = new Point(
                ptCenter.x + (int) (canvas.getHeight() / 3 * Math.cos(dRad)),
                ptCenter.y + (int) (canvas.getHeight() / 3 * Math.sin(dRad)));
        int nOffset = (int) (fPenWidth / 2);
        Bitmap bitmap = AppUtils.getBitmap(R.drawable.stakeout_flag_red_48);
        // The bitmap is shifted up by its own height and then back down by 7 half-widths, and left
        // by 5 half-widths, so the computed point falls near its lower-left part.
        canvas.drawBitmap(bitmap, ptReflect.x - nOffset * 5, ptReflect.y - bitmap.getHeight() + nOffset * 7, paint);
        paint.setColor(Color.RED);
        paint.setPathEffect(new DashPathEffect(new float[] {16, 16}, 0));
        canvas.drawLine(ptCenter.x, ptCenter.y, ptReflect.x, ptReflect.y, paint);
        paint.setPathEffect(null);
    }
}
