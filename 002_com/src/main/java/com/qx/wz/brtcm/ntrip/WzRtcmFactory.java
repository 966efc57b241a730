/*
 * A static-only factory: the private constructor blocks instances, and getWzRtcmManager hands all
 * six arguments unchanged to a new WzRtcmManagerImpl, so every call returns a separate session.
 */
package com.qx.wz.brtcm.ntrip;

import android.content.Context;

import com.qx.wz.cbexception.WzException;
import com.qx.wz.ntripx.WzNtripSetting;

/** Creates NTRIP correction sessions. */
public final class WzRtcmFactory {
    private WzRtcmFactory() {
    }

    public static WzRtcmManager getWzRtcmManager(Context context, String appKey, String appSecret, String deviceId,
            String deviceType, WzNtripSetting setting) throws WzException {
        return new WzRtcmManagerImpl(context, appKey, appSecret, deviceId, deviceType, setting);
    }
}
