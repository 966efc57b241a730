// Stand-in for the native RTCM SDK library (a vendor cloud client). Local settings are kept; every call that needs the vendor's account service is refused. It lives here, not in stubs/, because its callbacks carry this module's CapInfo and Coord.
package com.melvelia.sdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares static state across all callers: the registered callback, the initialised flag and the
 * chosen coordinate index, guarded by the class monitor. Until initSDK succeeds, auth, start, stop
 * and sendGga return NOT_INITIALISED, and cleanUpSDK returns the class to that state.
 */
final class JNIWrapper {
    /** The answer of the unreachable account service to sign-in and to everything behind it. */
    static final int AUTH_REFUSED = -201;
    static final int BAD_PARAMETER = -2;
    static final int NOT_INITIALISED = -4;

    private static IRtcmSDKCallback callback;
    private static boolean initialised;
    private static int coordIndex;

    private JNIWrapper() {
    }

    static synchronized int setServerConfig(String host, int port, String user, String password) {
        // Host and port are only checked, never stored. An empty host or port 0 gives
        // BAD_PARAMETER; a missing user or password is accepted.
        return host == null || host.isEmpty() || port <= 0 ? BAD_PARAMETER : 0;
    }

    static synchronized int setOssConfig(String accessKey, String secretKey) {
        return accessKey == null || secretKey == null ? BAD_PARAMETER : 0;
    }

    static synchronized int setBdsFormat(int format) {
        return format < 0 ? BAD_PARAMETER : 0;
    }

    static synchronized void registerCallback(IRtcmSDKCallback cb) {
        callback = cb;
    }

    static synchronized int initSDK(int keyType, String appKey, String appSecret, String deviceId, String sdkVersion) {
        // Only these three nulls decide failure; keyType and sdkVersion are never checked.
        if (appKey == null || appSecret == null || deviceId == null) return BAD_PARAMETER;
        initialised = true;
        return 0;
    }

    static int auth() {
        IRtcmSDKCallback cb;
        // The callback is copied under the lock but invoked after the lock is released, so other
        // threads' synchronized calls are not held up while user code runs.
        synchronized (JNIWrapper.class) {
            if (!initialised) return NOT_INITIALISED;
            cb = callback;
        }
        if (cb != null) cb.onAuth(AUTH_REFUSED, new ArrayList<CapInfo>());
        return AUTH_REFUSED;
    }

    static int activate(int[] caps, IRtcmSDKActivateCallback cb) {
        // Unlike auth and start, this neither locks nor checks initialisation, and it answers
        // synchronously through cb; a null cb throws NullPointerException.
        cb.onResult(AUTH_REFUSED, new ArrayList<CapInfo>());
        return AUTH_REFUSED;
    }

    static synchronized int setCoordSys(int index, IRtcmSDKSetCoordCallback cb) {
        // Any index is kept without a range check, and the callback runs while the class monitor
        // is still held.
        coordIndex = index;
        cb.onResult(0);
        return 0;
    }

    static int getCoordSys(IRtcmSDKGetCoordSysCallback cb) {
        cb.onResult(AUTH_REFUSED, new ArrayList<Coord>());
        return AUTH_REFUSED;
    }

    static int start(int capId) {
        IRtcmSDKCallback cb;
        synchronized (JNIWrapper.class) {
            if (!initialised) return NOT_INITIALISED;
            cb = callback;
        }
        if (cb != null) cb.onStart(AUTH_REFUSED, capId);
        return AUTH_REFUSED;
    }

    static synchronized int stop(int capId) {
        return initialised ? 0 : NOT_INITIALISED;
    }

    static synchronized int sendGga(String gga) {
        return initialised ? AUTH_REFUSED : NOT_INITIALISED;
    }

    static synchronized int cleanUpSDK() {
        initialised = false;
        // Dropping the callback means that after a new initSDK, auth and start notify no one until
        // registerCallback is called again.
        callback = null;
        return 0;
    }

    static List<CapInfo> getCapsInfo() {
        return new ArrayList<>();
    }
}
