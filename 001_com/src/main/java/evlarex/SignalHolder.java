/*
 * Holds the shared DefaultSignal whose executor ImageProcessor creates lazily for its time
 * requests.
 */
package evlarex;

public final class SignalHolder {
    public static final DefaultSignal instance = new DefaultSignal();
}
