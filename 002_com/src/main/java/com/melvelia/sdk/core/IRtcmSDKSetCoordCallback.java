package com.melvelia.sdk.core;

/** The result of choosing a coordinate system. */
public interface IRtcmSDKSetCoordCallback {
    void onResult(int ret);
}
