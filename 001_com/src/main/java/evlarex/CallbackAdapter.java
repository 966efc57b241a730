/*
 * Wraps an ImageProcessor as the SysTimeCallback given to each SysTimeTask that its periodic time
 * request starts.
 */
package evlarex;

public final class CallbackAdapter implements SysTimeCallback {

    public final ImageProcessor owner;

    public CallbackAdapter(ImageProcessor processor) {
        this.owner = processor;
    }


}
