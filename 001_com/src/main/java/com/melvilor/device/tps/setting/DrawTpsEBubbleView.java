/*
 * Draws an electronic level: a circular bubble, two linear level bars, and text readouts of the X
 * and Y tilt. setTilt stores both tilts, which the arithmetic treats as degrees, and invalidates
 * the view so onDraw repaints from those fields. onDraw sizes everything from the smaller view
 * dimension. It formats the readout in centesimal units or in minutes and seconds, depending on
 * the project's angle format. It maps tilts of up to 3 arc minutes onto the bubble and both bars,
 * clamping larger tilts at the edge. One Paint is reused for every element, so each block sets the
 * colour, style, alpha and path effect it needs.
 */
package com.melvilor.device.tps.setting;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.project.ProjectManager2;

public class DrawTpsEBubbleView extends View {
    /**
     * Tilts in degrees. The readout multiplies them by 60 and 3600 for minutes and seconds, and
     * divides by 0.9 for gon.
     */
    private float tiltX = 0.0f;
    private float tiltY = 0.0f;
    private Paint paint = null;

    public DrawTpsEBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the values and schedules a repaint, so several calls before the next frame draw
     * just the last pair.
     */
    public void setTilt(float tiltX, float tiltY) {
        this.tiltX = tiltX;
        this.tiltY = tiltY;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == paint) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // The circle uses 70% of half the smaller side. This leaves room for the readout, the axis
        // labels, and the bars placed 1.25 circle radii from the centre.
        float radius = Math.min(canvas.getWidth(), canvas.getHeight()) / 2.0f;

        float radiusDraw = radius * 0.7f;

        float dx = canvas.getWidth() / 2;
        float dy = canvas.getHeight() / 2;

        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(AppUtils.dpToPx(2));

        canvas.drawCircle(dx, dy, radiusDraw, paint);

        paint.setStrokeWidth(AppUtils.dpToPx(1));
        canvas.drawCircle(dx, dy, radiusDraw / 2, paint);

        // The dashed axes run 10% past the circle on each side. The path effect is cleared
        // straight after, so the later circles and text are solid.
        paint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));

        float distanceExtend = radiusDraw * 1.1f;

        canvas.drawLine(dx - distanceExtend, dy, dx + distanceExtend, dy, paint);
        canvas.drawLine(dx, dy - distanceExtend, dx, dy + distanceExtend, paint);

        paint.setPathEffect(null);

        paint.setStyle(Style.FILL);
        paint.setTextSize(radiusDraw * 0.15f);
        paint.setTextAlign(Align.LEFT);

        // The readout starts at the left edge of the square area, which is the centre minus the
        // full radius. The two lines sit at baselines of one and 2.1 text heights from the top.
        float fTextX = dx - radius;
        {
            AngleFormat eAngleFormat = ProjectManager2.getInstance().getAngleFormat();

            // For the three gon-based formats the tilt is converted with 1 gon = 0.9 degrees. It
            // is shown as hundredths (c) and ten-thousandths (cc) of a gon, with no whole-gon
            // field.
            if ((eAngleFormat == AngleFormat.FORMAT_ANGLE_G) || (eAngleFormat == AngleFormat.FORMAT_ANGLE_G_C_CC)
                    || (eAngleFormat == AngleFormat.FORMAT_ANGLE_C)) {
                double gonX = tiltX / 0.9;
                double gonY = tiltY / 0.9;

                // The sign is printed on its own and both fields use the absolute value, so the
                // int casts truncate toward zero. The cc field is the ten-thousandths count minus
                // the whole hundredths times 100.
                String angle =
                        StringUtils.format("%s:%s%02dc%02dcc", AppUtils.getString(R.string.string_tps_tilt_x),
                                gonX < 0.0 ? "-" : "", (int) abs(gonX * 100.0), (int) (abs(gonX * 10000.0)
                                        - (int) abs(gonX * 100.0) * 100));

                canvas.drawText(angle, fTextX, paint.getTextSize(), paint);

                angle = StringUtils.format("%s:%s%02dc%02dcc", AppUtils.getString(R.string.string_tps_tilt_y),
                        gonY < 0.0 ? "-" : "", (int) abs(gonY * 100.0), (int) (abs(gonY * 10000.0)
                                - (int) abs(gonY * 100.0) * 100));

                canvas.drawText(angle, fTextX, paint.getTextSize() * 2.1f, paint);
            }
            else {
                // The tilt is shown as truncated arc minutes and seconds, with no degree field.
                // Example: tiltX = -0.0625 gives 3.75 minutes, so 03 minutes and 225 - 180 = 45
                // seconds, drawn as -03′45″.
                String angle =
                        StringUtils.format("%s:%s%02d\u2032%02d\u2033", AppUtils.getString(R.string.string_tps_tilt_x),
                                tiltX < 0.0f ? "-" : "", (int) abs(tiltX * 60.0f), (int) (abs(tiltX * 3600.0f)
                                        - (int) abs(tiltX * 60.0f) * 60));

                canvas.drawText(angle, fTextX, paint.getTextSize(), paint);

                angle = StringUtils.format("%s:%s%02d\u2032%02d\u2033", AppUtils.getString(R.string.string_tps_tilt_y),
                        tiltY < 0.0f ? "-" : "", (int) abs(tiltY * 60.0f), (int) (abs(tiltY * 3600.0f)
                                - (int) abs(tiltY * 60.0f) * 60));

                canvas.drawText(angle, fTextX, paint.getTextSize() * 2.1f, paint);
            }
        }

        paint.setTextSize(radiusDraw * 0.1f);
        paint.setTextAlign(Align.CENTER);
        String strText = AppUtils.getString(R.string.string_tps_tilt_x);
        // The X label is centred above the circle and the Y label is right-aligned just to its
        // left. Both use a text size of 10% of the circle radius.
        canvas.drawText(strText, canvas.getWidth() / 2, dy - radiusDraw * 1.15f, paint);

        paint.setTextAlign(Align.RIGHT);
        strText = AppUtils.getString(R.string.string_tps_tilt_y);
        canvas.drawText(strText, dx - radiusDraw * 1.05f, dy + radiusDraw * 0.04f, paint);

        // 画中心标识
        {
            // Tilts in arc minutes. These values drive the colour test, the bubble position and
            // both bar markers.
            float innerX = tiltX * 60.0f;
            float innerY = tiltY * 60.0f;

            // Green only while both tilts are under 0.75 arc minutes (45 seconds).
            if ((abs(innerX) < 0.75f) && (abs(innerY) < 0.75f)) {
                paint.setColor(Color.GREEN);
            }
            else {
                paint.setColor(Color.RED);
            }

            // the bubble moves horizontally with the Y tilt and vertically with the X tilt
            float fBubbleX;
            // ±3 arc minutes is full scale: the value maps linearly onto the circle radius and is
            // clamped beyond that, so 1.5 minutes puts the bubble halfway out.
            if (innerY > 3f) {
                fBubbleX = radiusDraw;
            }
            else if (innerY < -3f) {
                fBubbleX = -radiusDraw;
            }
            else {
                fBubbleX = innerY / 3f * radiusDraw;
            }

            float fBubbleY;
            if (innerX > 3f) {
                fBubbleY = radiusDraw;
            }
            else if (innerX < -3f) {
                fBubbleY = -radiusDraw;
            }
            else {
                fBubbleY = innerX / 3f * radiusDraw;
            }

            // Clamping each axis on its own still allows a square of positions. Limiting each
            // coordinate by |cos| or |sin| of the bubble's direction pulls corner points back onto
            // the circle and leaves inner points unchanged. Example: both tilts at 3 minutes give
            // (r, r) at 45°, and both coordinates become about 0.707 r.
            float angle = (float) atan2(fBubbleY, fBubbleX);

            float fXMax = (float) abs(cos(angle) * radiusDraw);
            float fYMax = (float) abs(radiusDraw * sin(angle));

            fBubbleX = Math.max(-fXMax, Math.min(fXMax, fBubbleX));
            fBubbleY = Math.max(-fYMax, Math.min(fYMax, fBubbleY));

            // The bubble is 20% of the circle radius and 75% opaque. Its y offset is subtracted
            // because canvas y grows downward, so a positive X tilt moves it up.
            float fBubbleRadius = radiusDraw * 0.2f;

            paint.setAlpha(0xbf);
            canvas.drawCircle(dx + fBubbleX, dy - fBubbleY, fBubbleRadius, paint);

            paint.setAlpha(0xff);

            // 画水平尺
            paint.setStyle(Style.STROKE);
            paint.setColor(Color.BLACK);

            // Both bars are 2.2 radii long and 0.2 radii thick. The horizontal bar is centred 1.25
            // radii below the circle centre and the vertical bar 1.25 radii to its right.
            float fBoxLength = radiusDraw * 2.2f;
            float fBoxWidth = fBoxLength / 2.0f;

            float fBoxLineWidth = fBubbleRadius * 0.5f;

            canvas.drawRect(dx - fBoxWidth, dy + radiusDraw * 1.25f - fBoxLineWidth, dx + fBoxWidth, dy + radiusDraw
                    * 1.25f + fBoxLineWidth, paint);
            canvas.drawRect(dx + radiusDraw * 1.25f - fBoxLineWidth, dy - fBoxWidth, dx + radiusDraw * 1.25f
                    + fBoxLineWidth, dy + fBoxWidth, paint);

            float fBoxGridLong = fBubbleRadius * 0.2f;

            // Each bar has 34 cells. The long marks drawn next sit 3 cells either side of the
            // middle, at cells 14 and 20.
            int nBoxGridWidth = 34;
            float fBoxGridLength = fBoxLength / nBoxGridWidth;

            canvas.drawLine(
                    dx - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 - 3),
                    dy + radiusDraw * 1.25f - fBoxGridLong,
                    dx - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 - 3),
                    dy + radiusDraw * 1.25f + fBoxGridLong,
                    paint);

            canvas.drawLine(
                    dx - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 + 3),
                    dy + radiusDraw * 1.25f - fBoxGridLong,
                    dx - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 + 3),
                    dy + radiusDraw * 1.25f + fBoxGridLong,
                    paint);

            canvas.drawLine(
                    dx + radiusDraw * 1.25f - fBoxGridLong,
                    dy - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 - 3),
                    dx + radiusDraw * 1.25f + fBoxGridLong,
                    dy - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 - 3),
                    paint);

            canvas.drawLine(
                    dx + radiusDraw * 1.25f - fBoxGridLong,
                    dy - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 + 3),
                    dx + radiusDraw * 1.25f + fBoxGridLong,
                    dy - fBoxWidth + fBoxGridLength * (nBoxGridWidth / 2 + 3),
                    paint);

            paint.setStrokeWidth(1);
            // 画刻度
            for (int i = 1; i < nBoxGridWidth; ++i) {
                canvas.drawLine(
                        dx - fBoxWidth + fBoxGridLength * i,
                        dy + radiusDraw * 1.25f - fBubbleRadius * 0.15f,
                        dx - fBoxWidth + fBoxGridLength * i,
                        dy + radiusDraw * 1.25f + fBubbleRadius * 0.15f,
                        paint);

                canvas.drawLine(
                        dx + radiusDraw * 1.25f - fBubbleRadius * 0.15f,
                        dy - fBoxWidth + fBoxGridLength * i,
                        dx + radiusDraw * 1.25f + fBubbleRadius * 0.15f,
                        dy - fBoxWidth + fBoxGridLength * i,
                        paint);
            }

            // 在水平尺上画当前位置
            paint.setColor(Color.RED);
            paint.setStyle(Style.FILL);

            // A marker centre moves at most the half-length minus 3 cells, so the 6-cell oval just
            // reaches the bar end at ±3 arc minutes. At zero tilt the oval spans exactly between
            // the two middle marks. The vertical marker uses dy - fYPos for the same downward-y
            // reason as the bubble.
            float fXPos = innerY > 3.0f ? fBoxWidth - fBoxGridLength * 3 : innerY < -3.0f ? -(fBoxWidth - fBoxGridLength
                    * 3) : (fBoxWidth - fBoxGridLength * 3) * (innerY / 3.0f);

            float fYPos = innerX > 3.0f ? fBoxWidth - fBoxGridLength * 3 : innerX < -3 ? -(float) (fBoxWidth - fBoxGridLength
                    * 3) : (float) (fBoxWidth - fBoxGridLength * 3) * (innerX / 3.0f);

            paint.setAlpha(0xbf);
            canvas.drawOval(dx + fXPos - fBoxGridLength * 3, dy + radiusDraw * 1.25f - fBoxLineWidth, dx + fXPos
                    + fBoxGridLength * 3, dy + radiusDraw * 1.25f + fBoxLineWidth, paint);

            canvas.drawOval(dx + radiusDraw * 1.25f - fBoxLineWidth, dy - fYPos - fBoxGridLength * 3, dx + radiusDraw
                    * 1.25f + fBoxLineWidth, dy - fYPos + fBoxGridLength * 3, paint);

            paint.setAlpha(0xff);
        }
    }
}
