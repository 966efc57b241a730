/*
 * Whether this device's total-station view is shared with a remote viewer (the remote view
 * server). Nothing in this program starts the sharing, so it stays off.
 */
package com.melvilor.network;

public class RemoteViewManager {
    private static final RemoteViewManager instance = new RemoteViewManager();

    private boolean remoteViewOn = false;

    public static RemoteViewManager getInstance() {
        return instance;
    }

    public boolean isRemoteViewOn() {
        return remoteViewOn;
    }
}
