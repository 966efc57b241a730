/*
 * A photo with labeled image points and the transform between image pixels and the screen. The
 * photo is fitted into the canvas on the first draw after it is set; pan and rotate move the
 * transform from there.
 */
package com.melvilor.survey.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class PhotoPointLayer {

    /** A point on the photo: x as easting, y as northing, in pixels. */
    public static class LabeledPoint {
        public String label = "";
        public float easting;
        public float northing;
    }

    private Bitmap bitmap;
    private final ArrayList<LabeledPoint> points = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private boolean fitted;

    public void setImageAndPoints(Bitmap bitmap, List<LabeledPoint> points) {
        this.bitmap = bitmap;
        this.points.clear();
        if (points != null) {
            this.points.addAll(points);
        }
        fitted = false;
    }

    public int getBitmapWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public float[] worldToScreen(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    public float[] screenToImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    public void pan(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    /** Turns the photo by angle degrees about the screen point (x, y). */
    public void rotate(float x, float y, float angle) {
        matrix.postRotate(angle, x, y);
    }

    /** Draws the photo and its points (a red dot with the label beside it). */
    public void drawPoints(Canvas canvas, Paint paint) {
        if (bitmap == null) {
            return;
        }
        if (!fitted && canvas.getWidth() > 0 && bitmap.getWidth() > 0) {
            float scale = Math.min((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((canvas.getWidth() - bitmap.getWidth() * scale) / 2, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
            fitted = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        Paint pointPaint = new Paint(paint);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextSize(32);
        for (LabeledPoint point : points) {
            float[] screen = worldToScreen(point.easting, point.northing);
            pointPaint.setColor(Color.RED);
            canvas.drawCircle(screen[0], screen[1], 8, pointPaint);
            pointPaint.setColor(Color.YELLOW);
            canvas.drawText(point.label, screen[0] + 10, screen[1] - 10, pointPaint);
        }
    }
}
