/*
 * Start, stop and view-change callbacks; subclasses override the ones they need.
 */
package app.measure.tools;

public abstract class LifecycleListener 
{
    /**
     * Called when started.
     */
    public void onStart() {
    }

    /**
     * Called when stopped.
     */
    public void onStop() {
    }

    /** Called when a MapProjector's view moved or zoomed. */
    public void onViewChanged() {
    }

    /** Called when what is shown must be drawn again. */
    public void onRefresh() {
    }
}
