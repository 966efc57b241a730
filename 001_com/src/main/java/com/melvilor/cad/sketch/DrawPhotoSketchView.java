/*
 * Shows one sketch page (SketchItem) and draws on it with the finger: in draw mode 1 free-hand
 * strokes, in mode 2 arrows; in mode 0 a tap selects an object, which can then be dragged, turned,
 * recoloured or deleted. The listener hears onDrawModeChanged with 0 when nothing is selected, 1
 * when a stroke or arrow is selected and 2 when a text label is.
 */
package com.melvilor.cad.sketch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawPhotoSketchView extends View {

    public interface SketchEventListener {
        void onDrawModeChanged(int drawMode);
    }

    private SketchEventListener listener = null;
    /**
     * An empty page stands in until setSketchItemManager is called, so sizing, drawing and touches
     * work before a page is given.
     */
    private SketchItem item = new SketchItem();
    private int drawMode = 0;
    private int drawColor = 0xFFFF0000;
    /**
     * The object the user tapped in mode 0; it stays selected while it is dragged, turned or
     * recoloured.
     */
    private SketchObject selectObject = null;
    /**
     * The stroke or arrow being drawn. It is set on ACTION_DOWN in a draw mode and cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    private SketchAction currentAction = null;
    /**
     * Page coordinates of the previous touch event, used to get the drag distance.
     */
    private float lastX, lastY;

    public DrawPhotoSketchView(Context context) {
        super(context);
    }

    public DrawPhotoSketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSketchEventListener(SketchEventListener listener) {
        this.listener = listener;
    }

    /** Shows that page. */
    public void setSketchItemManager(SketchItem item) {
        this.item = item;
        selectObject = null;
        // Before layout the width is 0, so the bounds are left to onSizeChanged.
        if (getWidth() > 0) {
            item.setBounds(getClipBounds());
        }
        // The selection was just cleared, so the listener hears 0.
        notifyMode();
        invalidate();
    }

    /** The area the page is shown in: the whole view. */
    @Override
    public Rect getClipBounds() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setBounds refits the photo to the new size through zoomAll.
        item.setBounds(new Rect(0, 0, w, h));
    }

    /** 0 ends drawing, 1 draws strokes, 2 draws arrows. */
    public void setDrawMode(int mode) {
        drawMode = mode;
        // Switching modes drops any selection, so the listener hears 0.
        clearSelection();
    }

    public boolean isDrawing() {
        return drawMode != 0;
    }

    /** The colour of new strokes, and of the selected object. */
    public void setDrawCode(int color) {
        drawColor = color;
        if (selectObject != null) {
            selectObject.setColor(color);
            invalidate();
        }
    }

    public void addObject(SketchObject object) {
        // A SketchLayer replaces the page's photo and does not join the object list, so it is
        // never hit by a tap. It is passed as not saved, which marks the page changed.
        if (object instanceof SketchLayer) {
            item.setPhotoLayer((SketchLayer) object, false);
        } else {
            item.addObject(object);
            // An object that arrives already selected becomes the view's selection, and the
            // previous one is unselected.
            if (object.isSelected()) {
                select(object);
            }
        }
        invalidate();
    }

    public boolean hasPhoto() {
        return item.getPhotoLayer() != null;
    }

    public SketchObject getSelectObject() {
        return selectObject;
    }

    public SketchObject getLastObject() {
        return item.getLastObject();
    }

    public void clearSelection() {
        select(null);
    }

    public void deleteSelected() {
        if (selectObject != null) {
            item.removeObject(selectObject);
            select(null);
        }
    }

    /** Turns the selected object by that many degrees. */
    public void rotateSelected(float degrees) {
        if (selectObject != null) {
            // Turns add up with no wrap: 350 plus 20 gives 370.
            selectObject.setRotation(selectObject.getRotation() + degrees);
            invalidate();
        }
    }

    public void undo() {
        item.undo();
        notifyMode();
        invalidate();
    }

    public void redo() {
        item.redo();
        notifyMode();
        invalidate();
    }

    public boolean canRedo() {
        return item.canRedo();
    }

    public void zoomAll() {
        item.zoomAll();
        invalidate();
    }

    /**
     * Unselects the old object, marks the new one, tells the listener and redraws; null leaves
     * nothing selected.
     */
    private void select(SketchObject object) {
        if (selectObject != null) {
            selectObject.setSelected(false);
        }
        selectObject = object;
        if (object != null) {
            object.setSelected(true);
        }
        notifyMode();
        invalidate();
    }

    private void notifyMode() {
        if (listener != null) {
            // Mode code: 0 for no selection, 2 for a text label, and 1 for any other object.
            listener.onDrawModeChanged(selectObject == null ? 0 : (selectObject instanceof TextLabelObject ? 2 : 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The view matrix maps page coordinates to the screen, so the item draws in photo pixels.
        canvas.concat(item.getViewMatrix());
        item.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inverse matrix turns screen points into page points. For example, with a fit of 0.5
        // and a shift of (0, 60), a touch at (100, 160) lands on page point (200, 200).
        Matrix inverse = new Matrix();
        item.getViewMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isDrawing()) {
                    // Maps a 4-pixel screen width into page units, ignoring the shift: at a fit of
                    // 0.5 this gives 8. The width is never less than 1.
                    float[] width = {4.0f};
                    inverse.mapVectors(width);
                    currentAction = new SketchAction(drawMode == 2, drawColor, x, y, Math.max(Math.abs(width[0]), 1.0f));
                    // Adding the stroke clears the redo list and marks the page changed.
                    item.addObject(currentAction);
                } else {
                    SketchObject hit = null;
                    // The search runs from the end of the list, because later objects are drawn on
                    // top; it stops at the first hit. A tap on empty space selects nothing.
                    for (int i = item.getObjectCount() - 1; i >= 0 && hit == null; i--) {
                        if (item.getObject(i).contains(x, y)) {
                            hit = item.getObject(i);
                        }
                    }
                    select(hit);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentAction != null) {
                    currentAction.lineTo(x, y);
                } else if (selectObject != null) {
                    // Moves the selection by the distance since the last event. On the first move
                    // this is measured from the point of ACTION_DOWN.
                    selectObject.setPosition(selectObject.getPosition().x + x - lastX, selectObject.getPosition().y + y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentAction != null) {
                    currentAction = null;
                    // The stroke is done; the listener hears the current mode again.
                    notifyMode();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // The event is always consumed, so the MOVE and UP events of the gesture keep coming here.
        return true;
    }
}
