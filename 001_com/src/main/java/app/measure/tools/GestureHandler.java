/*
 * Declares abstract callbacks for touch down, move, up, two-pointer touch, long press and
 * rotation, each given screen coordinates. All of them except onTouchMove return a boolean.
 * MapTouchHandler reports a tap's lift as onTouchUp, a one-finger drag as onDoubleTouch (position
 * and step) and a pinch as onRotate (centre and scale step).
 */
package app.measure.tools;

public abstract class GestureHandler
{
    public abstract boolean onTouchDown(float x, float y);

    public abstract void onTouchMove(float x, float y);

    public abstract boolean onTouchUp(float x, float y);

    public abstract boolean onDoubleTouch(float x1, float y1, float x2, float y2);

    public abstract boolean onLongPress(float x, float y);
    
    public abstract boolean onRotate(float nRotate, float x, float y);

    /** A second press within 300 ms of the first (MapTouchHandler); nothing by default. */
    public boolean onDoubleTap(float x, float y)
    {
        return false;
    }
}
