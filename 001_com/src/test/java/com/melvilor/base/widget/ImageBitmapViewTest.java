/*
 * Feeds synthetic two-finger MotionEvents to the photo view and reads back its zoom scale. Zoom
 * starts disabled, so a pinch first leaves the scale at 1. Once zoom is enabled, a move scales the
 * zoom by the ratio of the new finger spread to the previous one, and the result is clamped at 5.
 */
package com.melvilor.base.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo view's pinch zoom, as MapTouchHandler reports the pinch; the zoom stays within 1..5. */
@RunWith(RobolectricTestRunner.class)
public class ImageBitmapViewTest {

    /**
     * Both pointers sit on y = 200, symmetric about x = 200, so the finger distance equals spread.
     */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 200 - spread / 2;
        coords[0].y = 200;
        coords[1].x = 200 + spread / 2;
        coords[1].y = 200;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsOnlyWhenEnabledAndWithinLimits() {
        ImageBitmapView view = new ImageBitmapView(RuntimeEnvironment.getApplication(), null);
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action word reports the second
        // finger landing, at a spread of 100.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(1f, view.getImageZoomScale(), 0);

        view.setZoomEnabled(true);
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
        // 1.5 equals 300 / 200, so the spread of the move made while zoom was disabled serves as
        // the reference here.
        assertEquals(1.5f, view.getImageZoomScale(), 1e-4);
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 3000));
        // A spread of 3000 would scale well past 5, so the zoom is clamped at the upper limit.
        assertEquals(5f, view.getImageZoomScale(), 0);
    }
}
