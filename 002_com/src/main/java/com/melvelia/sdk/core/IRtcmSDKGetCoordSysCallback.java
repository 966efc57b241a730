package com.melvelia.sdk.core;

import java.util.List;

/** The coordinate systems the service offers. */
public interface IRtcmSDKGetCoordSysCallback {
    void onResult(int ret, List<Coord> coords);
}
