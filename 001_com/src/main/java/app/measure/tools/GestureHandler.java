/*
 * Callbacks for touch down, move, up, two-pointer touch, long press and rotation, each given
 * screen coordinates; each does nothing until a subclass overrides it. All of them except
 * onTouchMove return a boolean.
 * MapTouchHandler reports a tap's lift as onTouchUp, a one-finger drag as onDoubleTouch (position
 * and step) and a pinch as onRotate (centre and scale step).
 */
package app.measure.tools;

public abstract class GestureHandler
{
    public boolean onTouchDown(float x, float y) { return false; }

    public void onTouchMove(float x, float y) { }

    public boolean onTouchUp(float x, float y) { return false; }

    public boolean onDoubleTouch(float x1, float y1, float x2, float y2) { return false; }

    public boolean onLongPress(float x, float y) { return false; }
    
    public boolean onRotate(float nRotate, float x, float y) { return false; }

    /** A second press within 300 ms of the first (MapTouchHandler); nothing by default. */
    public boolean onDoubleTap(float x, float y)
    {
        return false;
    }
}
