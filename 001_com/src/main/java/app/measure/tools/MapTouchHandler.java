/*
 * Turns raw touch events on a view into tap, double-tap, drag and pinch-zoom calls on a
 * GestureHandler. A small state machine in gestureMode tracks whether the current touch is a plain
 * press, has moved, or has gained a second pointer. lastTapTime keeps the time of the previous
 * press, so the next press can be recognised as a double tap. All handling runs under a lock on
 * the handler.
 */
package app.measure.tools;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class MapTouchHandler implements View.OnTouchListener {
    /**
     * Receives every gesture; each call is skipped while it is null.
     */
    GestureHandler callback = null;

    /**
     * Time of the previous press that can still pair into a double tap, or 0 when none is pending.
     */
    private long lastTapTime;
    private long pendingTapTime;

    private enum GestureMode {
        Mode_None,
        Mode_Down,
        Mode_Mul_Down,
        Mode_Drag,
        Mode_Zoom
    }

    private GestureMode gestureMode = GestureMode.Mode_None;

    private float lastX;
    private float lastY;

    private float pinchSpacing;
    private PointF pinchCenter;

    public void setCallback(GestureHandler handler) {
        callback = handler;
    }

    /**
     * distance between the first two pointers
     **/
    private float pinchDistance(MotionEvent event) {
        if (event.getPointerCount() == 1)
            return 0.0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * midpoint between the first two pointers
     **/
    private PointF pinchMidpoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2.0f, y / 2.0f);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        synchronized (this) {
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A press starts a new tap when no earlier press is pending or the last one
                    // was more than 300 ms ago; otherwise it fires onDoubleTap and clears the
                    // pending time. E.g. presses at 1000 and 1200 ms form a double tap, while
                    // presses at 1000 and 1400 ms are two single taps.
                    if (lastTapTime == 0 && pendingTapTime == 0)
                        result = true;

					if ((lastTapTime != 0) && ((System.currentTimeMillis() - lastTapTime) > 300)) {
						result = true;
						pendingTapTime = 0;
					}

                    boolean tapHandled = false;

                    if (result)
                        lastTapTime = System.currentTimeMillis();
                    else {
                        // second tap within 300 ms
                        if (callback != null)
                            callback.onDoubleTap(event.getX(), event.getY());

                        pendingTapTime = 0;
                        lastTapTime = 0;
                    }

                    if (callback != null)
                        tapHandled = callback.onTouchDown(event.getX(), event.getY());

                    // If onTouchDown takes the press, the pending time is cleared, so the next press
                    // cannot pair with this one into a double tap.
                    if (tapHandled) {
                        pendingTapTime = 0;
                        lastTapTime = 0;
                    }

                    gestureMode = GestureMode.Mode_Down;
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }

                case MotionEvent.ACTION_POINTER_1_UP:
                case MotionEvent.ACTION_UP: {
                    boolean tapHandled = false;

                    // A press that never moved stays in Mode_Down and is reported as onTouchUp. A
                    // moved gesture is reported as onTouchUp, unless it ends within 200 ms of the
                    // recorded press time, in which case it is still an onTouchUp. Pointer 1 up
                    // shares this handling.
                    if (gestureMode != GestureMode.Mode_Down && System.currentTimeMillis() - lastTapTime >= 200) {
                        if (callback != null)
                            tapHandled = callback.onTouchUp(event.getX(), event.getY());
                    } else {
                        if (callback != null)
                            tapHandled = callback.onTouchUp(event.getX(), event.getY());
                    }

                    if (tapHandled) {
                        pendingTapTime = 0;
                        lastTapTime = 0;
                    }

                    gestureMode = GestureMode.Mode_None;
                    break;
                }

                // second pointer down
                case MotionEvent.ACTION_POINTER_2_DOWN: {

                    // Records the starting finger spacing and midpoint; the zoom stays centred on
                    // this midpoint for the whole pinch.
                    gestureMode = GestureMode.Mode_Mul_Down;
                    pinchSpacing = pinchDistance(event);
                    pinchCenter = pinchMidpoint(event);

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (gestureMode == GestureMode.Mode_Zoom
                            || gestureMode == GestureMode.Mode_Mul_Down) {

                        // With one pointer left the distance is 0, so moves are ignored instead of
                        // being turned into a drag.
                        if (pinchDistance(event) == 0.0f)
                            break;

                        // Scale is relative to the spacing last accepted: e.g. 100 px then 150 px
                        // gives 1.5. If onRotate returns true the spacing becomes 150, so each call
                        // gets a step factor.
                        float scale = pinchDistance(event) / pinchSpacing;


                        if (callback != null)
                            result = callback.onRotate(pinchCenter.x, pinchCenter.y, scale);

                        if (result)
                            pinchSpacing = pinchDistance(event);

                        gestureMode = GestureMode.Mode_Zoom;
                    } else if (gestureMode == GestureMode.Mode_Drag
                            || gestureMode == GestureMode.Mode_Down) {

                        // onDoubleTouch gets the current position and the movement since the previous
                        // event, so the receiver pans by small steps.
                        float x = event.getX() - lastX;
                        float y = event.getY() - lastY;

                        lastX = event.getX();
                        lastY = event.getY();

                        if (callback != null)
                            callback.onDoubleTouch(event.getX(), event.getY(), x, y);

                        gestureMode = GestureMode.Mode_Drag;
                    }
                    break;
                }
            }
        }

        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
