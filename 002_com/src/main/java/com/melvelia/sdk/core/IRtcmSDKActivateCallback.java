package com.melvelia.sdk.core;

import java.util.List;

/** The result of activating capabilities, with the capabilities now open. */
public interface IRtcmSDKActivateCallback {
    void onResult(int ret, List<CapInfo> caps);
}
