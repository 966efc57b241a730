/*
 * A free-hand stroke or an arrow drawn with the finger: its points (relative to its position,
 * which is where it began) in the colour it was drawn with.
 */
package com.melvilor.cad.sketch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class SketchAction extends SketchObject {

    /**
     * An arrow keeps two points and gets a head drawn at its end.
     */
    private final boolean arrow;
    private final float strokeWidth;
    /**
     * Points are relative to the position; the first point is always (0, 0).
     */
    private final ArrayList<PointF> points = new ArrayList<>();

    public SketchAction(boolean arrow, int color, float startX, float startY, float strokeWidth) {
        this.arrow = arrow;
        this.color = color;
        this.strokeWidth = strokeWidth;
        setPosition(startX, startY);
        points.add(new PointF(0, 0));
    }

    /** Extends the stroke to a page point; an arrow keeps only its start and its latest end. */
    public void lineTo(float x, float y) {
        // For example, a stroke that starts at (100, 50) and is extended to (130, 90) stores the
        // point (30, 40).
        PointF point = new PointF(x - position.x, y - position.y);
        // The first extension of an arrow adds its end point; each later one replaces that end
        // point.
        if (arrow && points.size() > 1) {
            points.set(1, point);
        } else {
            points.add(point);
        }
    }

    public boolean isArrow() {
        return arrow;
    }

    @Override
    protected void drawShape(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // A selected stroke is drawn twice as thick.
        paint.setStrokeWidth(selected ? strokeWidth * 2 : strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        if (arrow && points.size() > 1) {
            PointF end = points.get(points.size() - 1);
            // The start is at the origin, so this is the shaft's direction: for an end at (30, 40)
            // it is about 0.93 rad.
            double angle = Math.atan2(end.y, end.x);
            // Two lines six stroke widths long are drawn at ±150° from the shaft, so they point
            // back from the tip.
            float head = strokeWidth * 6;
            for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                path.moveTo(end.x, end.y);
                path.lineTo(end.x + (float) (head * Math.cos(angle + side)), end.y + (float) (head * Math.sin(angle + side)));
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected RectF getShapeBounds() {
        // Starting from the origin means the start point is always inside the bounds.
        RectF bounds = new RectF(0, 0, 0, 0);
        for (PointF point : points) {
            bounds.union(point.x, point.y);
        }
        return bounds;
    }
}
