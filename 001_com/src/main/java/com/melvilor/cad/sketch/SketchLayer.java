/*
 * The photo a sketch page is drawn on; its pixels are the page's coordinates.
 */
package com.melvilor.cad.sketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class SketchLayer extends SketchObject {

    /**
     * Becomes null after recycle.
     */
    private Bitmap photo;

    public SketchLayer(Bitmap photo) {
        this.photo = photo;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public int getWidth() {
        // Reads 0 when there is no photo; zoomAll then skips fitting.
        return photo != null ? photo.getWidth() : 0;
    }

    public int getHeight() {
        return photo != null ? photo.getHeight() : 0;
    }

    @Override
    protected void drawShape(Canvas canvas) {
        // Drawing a recycled bitmap throws an error, so a recycled photo is skipped.
        if (photo != null && !photo.isRecycled()) {
            canvas.drawBitmap(photo, 0, 0, null);
        }
    }

    @Override
    protected RectF getShapeBounds() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    public void recycle() {
        if (photo != null) {
            photo.recycle();
            // Cleared so that width and height read 0 afterwards and recycle runs only once.
            photo = null;
        }
    }
}
