package app.tps.rentalix;

/** Hears whether a link to a device came up, and when it went down. */
public interface ConnectionCallback {
    /** The state of a link to a device. */
    enum ConnectionResult {
        NONE,
        CONNECTING,
        SUCCESS,
        FAILED
    }

    void onConnected(boolean result);

    void onDisconnected();
}
