/*
 * One sketch page: a photo layer and the objects drawn on it (with the undone ones kept for redo),
 * the view area it is shown in and how it is zoomed there, and whether it changed since it was
 * loaded or saved. saveToFile renders the photo with its objects to a JPEG at the photo's size.
 */
package com.melvilor.cad.sketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SketchItem {

    private SketchLayer photoLayer = null;
    private final ArrayList<SketchObject> objects = new ArrayList<>();
    private final ArrayList<SketchObject> undone = new ArrayList<>();
    private Rect bounds = new Rect(0, 0, 1, 1);
    private final Matrix viewMatrix = new Matrix();
    private boolean modified = false;

    /** Sets the page's photo; saved tells that it comes from the stored file (the page is then unchanged). */
    public void setPhotoLayer(SketchLayer layer, boolean saved) {
        if (photoLayer != null && photoLayer != layer) {
            photoLayer.recycle();
        }
        photoLayer = layer;
        modified = modified || !saved;
        zoomAll();
    }

    public SketchLayer getPhotoLayer() {
        return photoLayer;
    }

    /** The view area the page is shown in. */
    public void setBounds(Rect bounds) {
        if (bounds != null && bounds.width() > 0 && bounds.height() > 0) {
            this.bounds = new Rect(bounds);
            zoomAll();
        }
    }

    /** Page (photo) coordinates to view coordinates. */
    public Matrix getViewMatrix() {
        return viewMatrix;
    }

    /** Fits the whole photo in the view area. */
    public void zoomAll() {
        viewMatrix.reset();
        if (photoLayer == null || photoLayer.getWidth() <= 0) {
            return;
        }
        float fit = Math.min(bounds.width() / (float) photoLayer.getWidth(), bounds.height() / (float) photoLayer.getHeight());
        viewMatrix.postScale(fit, fit);
        viewMatrix.postTranslate((bounds.width() - photoLayer.getWidth() * fit) / 2, (bounds.height() - photoLayer.getHeight() * fit) / 2);
    }

    /** Fits the page again (after the screen turned). */
    public void reload() {
        zoomAll();
    }

    public boolean isEmpty() {
        return photoLayer == null && objects.isEmpty();
    }

    public boolean isModified() {
        return modified;
    }

    public boolean hasObjects() {
        return !objects.isEmpty();
    }

    public int getObjectCount() {
        return objects.size();
    }

    public SketchObject getObject(int index) {
        return objects.get(index);
    }

    public SketchObject getLastObject() {
        return objects.isEmpty() ? null : objects.get(objects.size() - 1);
    }

    public void addObject(SketchObject object) {
        objects.add(object);
        undone.clear();
        modified = true;
    }

    public void removeObject(SketchObject object) {
        if (objects.remove(object)) {
            modified = true;
        }
    }

    /** Takes back the newest stroke or arrow. */
    public boolean undo() {
        SketchObject last = getLastObject();
        if (!(last instanceof SketchAction)) {
            return false;
        }
        objects.remove(objects.size() - 1);
        undone.add(last);
        modified = true;
        return true;
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public boolean redo() {
        if (undone.isEmpty()) {
            return false;
        }
        objects.add(undone.remove(undone.size() - 1));
        modified = true;
        return true;
    }

    /** Draws the photo and the objects in page coordinates. */
    public void draw(Canvas canvas) {
        if (photoLayer != null) {
            photoLayer.draw(canvas);
        }
        for (SketchObject object : objects) {
            object.draw(canvas);
        }
    }

    /** Unselects everything, so that no selection mark is saved. */
    public void prepareSave() {
        for (SketchObject object : objects) {
            object.setSelected(false);
        }
    }

    /** Writes the page as a JPEG at the photo's size; false when there is no photo or the file fails. */
    public boolean saveToFile(String fileName) {
        if (photoLayer == null || photoLayer.getPhoto() == null) {
            return false;
        }
        Bitmap image = Bitmap.createBitmap(photoLayer.getWidth(), photoLayer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            return image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            image.recycle();
        }
    }

    /** The page now matches what was saved. */
    public void finishSave() {
        modified = false;
    }

    public void recycle() {
        if (photoLayer != null) {
            photoLayer.recycle();
        }
    }
}
