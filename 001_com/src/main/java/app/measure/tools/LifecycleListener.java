/*
 * Declares start and stop callbacks for subclasses to implement.
 */
package app.measure.tools;

public abstract class LifecycleListener 
{
    /**
     * Called when started.
     */
    public abstract void onStart();

    /**
     * Called when stopped.
     */
    public abstract void onStop();
}
