package com.melvelia.sdk.core;

import java.util.List;

/** What the RTCM SDK reports: correction data, status, sign-in and start results. */
public interface IRtcmSDKCallback {
    void onData(int serviceID, byte[] data);

    void onStatus(int status);

    void onAuth(int authResultCode, List<CapInfo> caps);

    void onStart(int startResultCode, int serviceID);
}
