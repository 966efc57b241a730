/*
 * The survey screen's link to the remote view (RemoteViewManager): while the view is shared, the
 * total station's angles and the stake result go to the remote viewer. The remote-view server is
 * not part of this program and nothing starts the sharing, so nothing is sent.
 */
package com.melvilor.network;

import com.melvilor.lineroadlib.tagStakeResult;

public class WmsServerConfig {
    private static final WmsServerConfig instance = new WmsServerConfig();

    public static WmsServerConfig getInstance() {
        return instance;
    }

    /** Horizontal direction and vertical angle, in degrees. */
    public void sendAngles(double horizontalAngle, double verticalAngle) {
    }

    public void sendStakeResult(tagStakeResult stakeResult) {
    }
}
