/*
 * Singleton that turns each IRtcmSDKManager call into a blocking call run on a single worker
 * thread. Each public method checks its arguments and posts a message to the RtcmService handler.
 * It then waits on that operation's RtcmLock until the handler stores the JNIWrapper result in the
 * lock's ret field and notifies. init must run first: it applies the optional server, OSS and BDS
 * format settings, then starts the thread and handler. Until that happens, the handler-based calls
 * return -4. cleanup tears the thread down only when native cleanup returns 0.
 */
package com.melvelia.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.melvelia.sdk.config.InitConfig;
import com.melvelia.sdk.config.OssConfig;
import com.melvelia.sdk.config.SdkConfig;
import com.melvelia.sdk.config.ServerConfig;
import com.melvelia.sdk.log.Logger2;
import com.melvelia.sdk.types.BdsFormat;

import java.util.List;

public class RtcmSDKManager implements IRtcmSDKManager {
    /**
     * Message codes dispatched in handleMessage; each maps to one JNIWrapper call and one lock
     * below.
     */
    private static final int MSG_INIT = 0;
    private static final int MSG_AUTH = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_SEND_GGA = 4;
    private static final int MSG_CLEAN_UP = 5;
    private static final int MSG_ACTIVATE = 6;
    private static final int MSG_SET_COORD = 7;
    private static final int MSG_GET_COORD = 8;

    /**
     * Created in init and cleared by a successful cleanup; a null rtcmService is the uninitialized
     * state that the public methods check for.
     */
    private HandlerThread workerThread;
    private Handler rtcmService;
    /**
     * Each operation has its own lock, so a caller only receives results from its own kind of
     * operation; ret carries the native return value from the worker to the caller.
     */
    private RtcmLock initLock = new RtcmLock("init");
    private RtcmLock authLock = new RtcmLock("auth");
    private RtcmLock startLock = new RtcmLock("start");
    private RtcmLock stopLock = new RtcmLock("stop");
    private RtcmLock sendGgaLock = new RtcmLock("");
    private RtcmLock cleanupLock = new RtcmLock("cleanup");
    private RtcmLock activateLock = new RtcmLock("activate");
    private RtcmLock setCoordLock = new RtcmLock("setcoord");
    private RtcmLock getCoordLock = new RtcmLock("getcoord");

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization ensures that happens once.
     */
    private static class RtcmSDKManagerHolder {
        private static RtcmSDKManager INSTANCE = new RtcmSDKManager();
    }

    public static RtcmSDKManager getInstance() {
        return RtcmSDKManagerHolder.INSTANCE;
    }

    /**
     * Runs on workerThread's looper, so native calls execute one at a time in the order they were
     * posted.
     */
    private class RtcmService extends Handler {
        public RtcmService(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT: {
                    InitConfig initConfig = (InitConfig) msg.obj;
                    // The handler can enter this block only after the caller's wait has released
                    // the lock, so notify cannot arrive before the caller is waiting.
                    synchronized (initLock) {
                        initLock.ret = JNIWrapper.initSDK(
                                initConfig.params.type.getValue(),
                                initConfig.params.appKey,
                                initConfig.params.appSecret,
                                initConfig.params.deviceId,
                                initConfig.params.sdkVersion);
                        initLock.notify();
                    }
                }
                break;
                case MSG_AUTH:
                    synchronized (authLock) {
                        authLock.ret = JNIWrapper.auth();
                        authLock.notify();
                    }
                    break;
                case MSG_START: {
                    // Unboxes the Integer that obtainMessage boxed in start.
                    int capId = (int) msg.obj;
                    synchronized (startLock) {
                        startLock.ret = JNIWrapper.start(capId);
                        startLock.notify();
                    }
                }
                break;
                case MSG_STOP: {
                    int capId = (int) msg.obj;
                    synchronized (stopLock) {
                        stopLock.ret = JNIWrapper.stop(capId);
                        stopLock.notify();
                    }
                }
                break;
                case MSG_SEND_GGA: {
                    String ggaInfo = (String) msg.obj;
                    synchronized (sendGgaLock) {
                        sendGgaLock.ret = JNIWrapper.sendGga(ggaInfo);
                        sendGgaLock.notify();
                    }
                }
                break;
                case MSG_CLEAN_UP:
                    synchronized (cleanupLock) {
                        cleanupLock.ret = JNIWrapper.cleanUpSDK();
                        cleanupLock.notify();
                    }
                    break;
                case MSG_ACTIVATE: {
                    synchronized (activateLock) {
                        // caps travels in the message Bundle because obj already carries the
                        // callback.
                        int[] caps = msg.getData().getIntArray("caps");
                        activateLock.ret = JNIWrapper.activate(caps, (IRtcmSDKActivateCallback) msg.obj);
                        activateLock.notify();
                    }
                }
                break;
                case MSG_SET_COORD:
                    synchronized (setCoordLock) {
                        // arg1 holds the coordinate index that setCoordSys stored there.
                        setCoordLock.ret = JNIWrapper.setCoordSys(msg.arg1, (IRtcmSDKSetCoordCallback) msg.obj);
                        setCoordLock.notify();
                    }
                    break;
                case MSG_GET_COORD:
                    synchronized (getCoordLock) {
                        getCoordLock.ret = JNIWrapper.getCoordSys((IRtcmSDKGetCoordSysCallback) msg.obj);
                        getCoordLock.notify();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private RtcmSDKManager() {
    }

    /**
     * Blocks the calling thread for up to 30000 ms. For example, if the native call finishes in 2
     * s, its value is returned; if nothing answers within 30 s, the preset ret is returned.
     */
    private int invokeNativeMethodSync(Message msg, RtcmLock lock) {
        synchronized (lock) {
            // -1 stays unless the worker answers this call, so a wait that ends first is a failure
            lock.ret = -1;
            rtcmService.sendMessage(msg);
            try {
                lock.wait(30000);
            } catch (InterruptedException ex) {
                // Interruption also yields -1, but the message is already queued and the worker
                // will still run it.
                Logger2.logError("Error on waiting init, e:" + ex);
                lock.ret = -1;
            }
            return lock.ret;
        }
    }

    @Override
    public final String getSDKVersion() {
        // Returned as a literal; no native call is made.
        return "1.1.0";
    }

    @Override
    public final int init(final SdkConfig sdkConfig) {
        // A null config throws instead of returning an error code, unlike the other methods.
        if (null == sdkConfig) {
            throw new RuntimeException("SDK config can not be null.");
        }
        // Only the first init, or the first after a successful cleanup, applies the settings and
        // creates the thread. Later init calls only re-register the callback and re-run native
        // init.
        if (rtcmService == null) {
            ServerConfig serverConfig = sdkConfig.builder.serverConfig;
            OssConfig ossConfig = sdkConfig.builder.ossConfig;
            BdsFormat bdsFormat = sdkConfig.builder.bdsFormat;
            if (serverConfig != null) {
                int ret = JNIWrapper.setServerConfig(
                        serverConfig.endpoint.host,
                        serverConfig.endpoint.port,
                        serverConfig.endpoint.user,
                        serverConfig.endpoint.password
                );
                // A negative result aborts init before the thread exists, so rtcmService stays
                // null and the other calls keep returning -4.
                if (ret < 0) {
                    return ret;
                }
            }

            if (ossConfig != null) {
                int ret = JNIWrapper.setOssConfig(ossConfig.credentials.accessKey,
                        ossConfig.credentials.secretKey);
                if (ret < 0) {
                    return ret;
                }
            }

            if (bdsFormat != null) {
                int ret = JNIWrapper.setBdsFormat(bdsFormat.getValue());
                if (ret < 0) {
                    return ret;
                }
            }

            workerThread = new HandlerThread("rtcm_service");
            workerThread.start();
            rtcmService = new RtcmService(workerThread.getLooper());
        }
        // The callback is registered on every init, before the init message is posted.
        JNIWrapper.registerCallback(sdkConfig.builder.callback);
        InitConfig initConfig = sdkConfig.builder.initConfig;
        Message msg = rtcmService.obtainMessage(MSG_INIT, initConfig);
        return invokeNativeMethodSync(msg, initLock);
    }

    @Override
    public int auth() {
        if (rtcmService == null) {
            // -4 means init has not set up the worker, or cleanup has torn it down.
            return -4;
        }
        Message msg = rtcmService.obtainMessage(MSG_AUTH);
        return invokeNativeMethodSync(msg, authLock);
    }

    @Override
    public int activate(int[] caps, IRtcmSDKActivateCallback callback) {
        if (caps == null || callback == null) {
            // -2 flags a null required argument; this check comes before the -4 state check.
            return -2;
        }
        if (rtcmService == null) {
            return -4;
        }
        // The callback rides in obj, which the handler casts back to IRtcmSDKActivateCallback.
        Message msg = rtcmService.obtainMessage(MSG_ACTIVATE, callback);
        Bundle bundle = new Bundle();
        bundle.putIntArray("caps", caps);
        msg.setData(bundle);
        return invokeNativeMethodSync(msg, activateLock);
    }

    @Override
    public int setCoordSys(int index, final IRtcmSDKSetCoordCallback callback) {
        if (callback == null) {
            return -2;
        }
        if (rtcmService == null) {
            return -4;
        }
        Message msg = rtcmService.obtainMessage(MSG_SET_COORD);
        msg.arg1 = index;
        msg.obj = callback;
        return invokeNativeMethodSync(msg, setCoordLock);
    }

    @Override
    public int getCoordSys(IRtcmSDKGetCoordSysCallback callback) {
        if (null == callback) {
            return -2;
        }
        if (null == rtcmService) {
            return -4;
        }
        Message msg = rtcmService.obtainMessage(MSG_GET_COORD);
        msg.obj = callback;
        return invokeNativeMethodSync(msg, getCoordLock);
    }

    @Override
    public int start(int capId) {
        if (rtcmService == null) {
            return -4;
        }
        // capId is autoboxed into obj and unboxed by the handler.
        Message msg = rtcmService.obtainMessage(MSG_START, capId);
        return invokeNativeMethodSync(msg, startLock);
    }

    @Override
    public int stop(int capId) {
        if (rtcmService == null) {
            return -4;
        }
        Message msg = rtcmService.obtainMessage(MSG_STOP, capId);
        return invokeNativeMethodSync(msg, stopLock);
    }

    @Override
    public int sendGga(String ggaInfo) {
        if (rtcmService == null) {
            return -4;
        }
        Message msg = rtcmService.obtainMessage(MSG_SEND_GGA, ggaInfo);
        return invokeNativeMethodSync(msg, sendGgaLock);
    }

    @Override
    public int cleanup() {
        if (rtcmService == null) {
            return -4;
        }
        Message msg = rtcmService.obtainMessage(MSG_CLEAN_UP);
        // Only a 0 result shuts down. Any other result, including a -1 timeout, leaves the thread
        // and handler in place so cleanup can be retried.
        int ret = invokeNativeMethodSync(msg, cleanupLock);
        if(ret == 0) {
            // Drops any messages still queued before the looper stops.
            rtcmService.removeCallbacksAndMessages(null);
            workerThread.quit();
            // Returning to the null state lets a later init build a fresh thread and reapply the
            // settings.
            rtcmService = null;
            workerThread = null;
        }
        return ret;
    }

    @Override
    public List<CapInfo> getCapsInfo() {
        // Runs native code directly on the caller's thread, without the worker or a lock, and
        // without the -4 state check.
        return JNIWrapper.getCapsInfo();
    }
}
