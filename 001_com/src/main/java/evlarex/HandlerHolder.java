/*
 * Holds the single ImageProcessor, created when the class loads; building it schedules the first
 * time request.
 */
package evlarex;

public final class HandlerHolder {
    public static final ImageProcessor imageProcessor = new ImageProcessor(null);

    private HandlerHolder() {
    }

}
