/*
 * One thing drawn on a sketch page: the photo layer, a stroke or arrow, or a text label. Each has a
 * colour, a position, a scale and a rotation (degrees, about its position) in page coordinates
 * (the photo's pixels), and can be selected.
 */
package com.melvilor.cad.sketch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class SketchObject {

    protected int color = 0xFFFF0000;
    protected boolean selected = false;
    protected PointF position = new PointF();
    protected float scale = 1.0f;
    protected float rotation = 0.0f;

    /** Draws the object, its own transform applied, onto a canvas in page coordinates. */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(position.x, position.y);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        drawShape(canvas);
        canvas.restore();
    }

    /** Draws the shape around its own origin. */
    protected abstract void drawShape(Canvas canvas);

    /** The shape's extent around its own origin. */
    protected abstract RectF getShapeBounds();

    /** Whether a page point falls on the object. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        inverse.postTranslate(-position.x, -position.y);
        inverse.postRotate(-rotation);
        inverse.postScale(1.0f / scale, 1.0f / scale);
        float[] point = {x, y};
        inverse.mapPoints(point);
        RectF bounds = new RectF(getShapeBounds());
        bounds.inset(-20.0f, -20.0f);
        return bounds.contains(point[0], point[1]);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }
}
