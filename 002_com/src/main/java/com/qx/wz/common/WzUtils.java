package com.qx.wz.common;

/** Small helpers shared by the SDK's worker threads. */
public final class WzUtils {

    private WzUtils() {
    }

    /** Sleeps, returning early (with the interrupt flag kept) when the thread is interrupted. */
    public static void sleepInMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
