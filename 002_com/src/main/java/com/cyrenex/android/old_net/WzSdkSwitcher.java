package com.cyrenex.android.old_net;

/** Gateway switches shared by the SDK's network clients. */
public final class WzSdkSwitcher {
    /** Whether requests use the old gateway's URL form (device id in the path). */
    public static volatile boolean isOldGatway = false;

    private static final WzSdkSwitcher INSTANCE = new WzSdkSwitcher();
    /** The NTRIP port of the correction service (2101 is the registered NTRIP port). */
    private volatile int default_port = 2101;

    private WzSdkSwitcher() {
    }

    public static WzSdkSwitcher getInstance() {
        return INSTANCE;
    }

    public int getDefault_port() {
        return default_port;
    }

    public void setDefault_port(int port) {
        default_port = port;
    }
}
