/*
 * Connects the RTCM client to RtcmSDKManager and passes its results to the RtcmListener. doStart
 * checks the options, initialises the manager with the callback below, sets the coordinate system
 * and requests auth. The callback then drives mStatus from 1 to 2 on a 201 auth result and to 3 on
 * a 101 start result, and it starts service 1 in between. sendGga forwards sentences only once
 * mStatus has reached 3, and doStop stops and cleans up the manager and sets mStatus back to 0 so
 * that doStart can run again.
 */
package com.qx.wz.brtcm.qxoss;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.brtcm.Option;
import com.qx.wz.brtcm.RealRtcm;
import com.qx.wz.brtcm.RtcmListener;
import com.qx.wz.brtcm.ntrip.RtcmSnippet;
import com.qx.wz.common.bean.QxRtcmAccount;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;
import com.melvelia.sdk.config.InitConfig;
import com.melvelia.sdk.config.SdkConfig;
import com.melvelia.sdk.core.CapInfo;
import com.melvelia.sdk.core.IRtcmSDKCallback;
import com.melvelia.sdk.core.IRtcmSDKSetCoordCallback;
import com.melvelia.sdk.core.RtcmSDKManager;
import com.melvelia.sdk.types.KeyType;

import java.util.List;
import java.util.Map;

/**
 * Every public method is final. mStatus, isStart, isFirstRtcm, mRtcmListener and setConnected are
 * used here without being declared in this class.
 */
public final class RealRtcmOss extends RealRtcm {
    private static final String TAG = "RealRtcmOss";

    /**
     * Receives every RtcmSDKManager event for this instance; it is handed to the SDK as
     * configBuilder.callback in doStart, so it is the only path by which mStatus reaches 2 or 3.
     */
    private IRtcmSDKCallback mWzRtcmListener = new IRtcmSDKCallback() {
        // Wraps the whole buffer as a snippet from 0 to data.length. Only the first block after a
        // start, or after doStop has reset isFirstRtcm, also sends the request-success status.
        @Override
        public void onData(int serviceID, byte[] data) {
            setConnected(true);
            if (null != mRtcmListener) {
                mRtcmListener.onRtcmDataChanged(new RtcmSnippet(data, 0, data.length));
                if (isFirstRtcm) {
                    mRtcmListener.onStatusChanged(QxSdkStatus.QXWZ_STATUS_REQUEST_RTCM_DATA_SUCCESS.getCode(), QxSdkStatus.QXWZ_STATUS_REQUEST_RTCM_DATA_SUCCESS.getMessage());
                    isFirstRtcm = false;
                }
            }
        }

        // Forwards the raw SDK status code with an empty message.
        @Override
        public void onStatus(int status) {
            if (null != mRtcmListener) {
                mRtcmListener.onStatusChanged(status, "");
            }
        }

        // A result of 201 counts as success and moves mStatus to 2. A result of -101 also clears
        // the connected flag, and every other code only reports the failure. For example, 403
        // reports status 403 with "failed to auth" and leaves connected unchanged.
        @Override
        public void onAuth(int authResultCode, List<CapInfo> list) {
            if (authResultCode == 201) {
                BLog.d(TAG, "auth successfully.");
                mStatus = 2;
                setConnected(true);
                for (CapInfo capInfo : list) {
                    Log.d(TAG, "capInfo:" + capInfo.toString());
                }
                // Starts service 1 on a new thread instead of inside this callback; onStart
                // receives the result of that call.
                new Thread() {
                    @Override
                    public void run() {
                        RtcmSDKManager.getInstance().start(1);
                    }
                }.start();
            } else {
                if (authResultCode == -101) {
                    setConnected(false);
                }
                BLog.d(TAG, "failed to auth, code is " + authResultCode);
                if (null != mRtcmListener) {
                    mRtcmListener.onStatusChanged(authResultCode, "failed to auth");
                }
            }
        }

        // Only a result of 101 changes state, setting mStatus to 3 and isStart to true. Any other
        // result is ignored, so mStatus stays at 2 and sendGga keeps dropping sentences.
        @Override
        public void onStart(int startResultCode, int serviceID) {
            if (startResultCode == 101) {
                BLog.d(TAG, "start successfully.");
                setConnected(true);
                mStatus = 3;
                isStart = true;
            }
        }
    };

    @Override
    public final void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> options) {

    }

    @Override
    public final void doStart(Option options, RtcmListener rtcmListener) {
        // The full options string is stored with code 10300 through CloudLogUtil.saveAlways and
        // PLog before any validation, so a null or invalid Option is still recorded.
        String json = "options: " + options;
        CloudLogUtil.saveAlways("10300", json);
        PLog.e("10300", json);
        // The connected flag is cleared first, so a call that fails validation or finds the client
        // already started still leaves it false.
        setConnected(false);
        if (!checkOptions(options)) {
            return;
        }
        // Any value above 0 means a previous doStart got as far as init. A second call reports
        // ALREADY_START and does not touch the manager until doStop has set mStatus back to 0.
        if (mStatus > 0) {
            new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_ALREADY_START.toString()).printStackTrace();
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_ALREADY_START);
            return;
        }

        try {
            // Option key type 2 selects the DSK key type, and any other value, 0 included, falls
            // back to AK.
            KeyType keyType = (options.getKeyType() == 2) ?
                    KeyType.QXWZ_SDK_KEY_TYPE_DSK : KeyType.QXWZ_SDK_KEY_TYPE_AK;
            SdkConfig.Builder configBuilder = new SdkConfig.Builder((byte) 0);
            InitConfig.Builder accountBuilder = new InitConfig.Builder((byte) 0);
            accountBuilder.type = keyType;
            accountBuilder.appKey = options.getAppKey();
            accountBuilder.appSecret = options.getAppSecret();
            accountBuilder.deviceId = options.getDeviceId();
            accountBuilder.deviceType = options.getDeviceType();
            if (accountBuilder.type == null) {
                throw new RuntimeException("Key type must be set!");
            }
            if (accountBuilder.appKey == null) {
                throw new RuntimeException("Key must be set!");
            }
            if (accountBuilder.appSecret == null) {
                throw new RuntimeException("Secret must be set!");
            }
            if (accountBuilder.deviceId == null) {
                throw new RuntimeException("Device id must be set!");
            }
            if (accountBuilder.deviceType == null) {
                throw new RuntimeException("Device type must be set!");
            }
            // The configuration must hold both the account config and the callback before init,
            // because the callback is the only place mStatus advances.
            configBuilder.initConfig = new InitConfig(accountBuilder, (byte) 0);
            configBuilder.callback = mWzRtcmListener;
            RtcmSDKManager rtcmSDKManager = RtcmSDKManager.getInstance();
            if (configBuilder.initConfig == null) {
                throw new RuntimeException("Account Info must be set!");
            }
            if (configBuilder.callback == null) {
                throw new RuntimeException("Rtcm sdk callback must be set!");
            }
            rtcmSDKManager.init(new SdkConfig(configBuilder, (byte) 0));
            // The coordinate callback only logs its result. Nothing waits for it, so auth is
            // requested straight away.
            RtcmSDKManager.getInstance().setCoordSys(options.getCoordSysIndex(), new IRtcmSDKSetCoordCallback() {
                @Override
                public void onResult(int ret) {
                    PLog.w(TAG, "setCoordSys onResult---->>>" + ret);
                }
            });
            RtcmSDKManager.getInstance().auth();

            BLog.e("10301", QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS);
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS);
            // It is set after auth() returns, and the same value is kept whether or not auth later
            // succeeds.
            mStatus = 1;
        } catch (Exception e) {
            // If any step throws, including the key-type, key, secret, device and config checks
            // above, mStatus keeps its earlier value, the failure is logged with code 70200 and
            // INITIAL_FAILURE is broadcast.
            new Exception(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_FAILURE.toString()).printStackTrace();
            BLog.e("70200", QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_FAILURE);
            CloudLogUtil.saveOnlyOneException("70200", e);
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_FAILURE);
            e.printStackTrace();
        }
    }

    /**
     * The superclass result is discarded; the returned value is the flag that onStart sets on
     * result 101.
     */
    @Override
    public final boolean isStarted() {
        super.isStarted();

        return isStart;
    }

    /**
     * The sentence is dropped with a printed stack trace unless mStatus is 3. At 0 it reports not
     * initialised, at 1 the auth callback is missing, and at 2 the start callback is missing.
     */
    @Override
    public final void sendGga(String s) {
        super.sendGga(s);
        if (mStatus <= 0) {
            new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_NOT_INITIAL.toString()).printStackTrace();
            return;
        }
        if (mStatus < 2) {
            new IllegalStateException("OSS SDK auth no callback").printStackTrace();
            return;
        }
        if (mStatus < 3) {
            new IllegalStateException("OSS SDK start no callback").printStackTrace();
            return;
        }
        if (RtcmSDKManager.getInstance() != null) {
            try {
                RtcmSDKManager.getInstance().sendGga(s);

                // Reached only when the SDK call did not throw; a thrown exception is logged with
                // code 70201 and the sentence is not retried.
                CloudLogUtil.saveOnlyOne("10303", null);
            } catch (Exception e) {
                new Exception(QxSdkStatus.QXWZ_STATUS_SEND_GGA_FAILURE.toString()).printStackTrace();
                CloudLogUtil.saveOnlyOneException("70201", e);
                BLog.e("70201", e.toString());
            }
        }
    }

    /**
     * The superclass is called, but this always returns null; this implementation exposes no
     * account.
     */
    @Override
    public final QxRtcmAccount getRtcmAccount() {
        super.getRtcmAccount();

        return null;
    }

    /**
     * It stops service 1, cleans up the manager, sets mStatus to 0 and broadcasts STOP_SUCCESS, or
     * broadcasts STOP_FAILURE with code 70202 if any of this throws.
     */
    @Override
    public final void doStop() {
        CloudLogUtil.saveAlways("10304", null);
        BLog.e("10304", "doStop");
        try {
            // This early return also skips the isFirstRtcm reset at the end of the method, because
            // the return is inside the try and there is no finally.
            if (mStatus <= 0) {
                new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_NOT_INITIAL.toString()).printStackTrace();
                return;
            }
            if (RtcmSDKManager.getInstance() != null) {
                // Stop is called before cleanup. Setting mStatus to 0 afterwards is what lets the
                // check in doStart accept a new start.
                RtcmSDKManager.getInstance().stop(1);
                RtcmSDKManager.getInstance().cleanup();
                mStatus = 0;
            }

            CloudLogUtil.saveAlways("10305", null);
            BLog.e("10305", QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_SUCCESS);
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_SUCCESS);
        } catch (Exception e) {
            new Exception(QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_FAILURE.toString()).printStackTrace();
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_FAILURE);
            CloudLogUtil.saveOnlyOneException("70202", e);
            BLog.e("70202", e.toString());
            e.printStackTrace();
        }
        // It is reached after both success and a caught exception, so the next data block after a
        // restart sends the request-success status again.
        isFirstRtcm = true;
    }

    /**
     * Calls cleanup on the manager whatever the value of mStatus, and it does not reset mStatus or
     * isStart.
     */
    @Override
    public final void close() {
        super.close();

        RtcmSDKManager.getInstance().cleanup();
    }

    /**
     * The checks run in a fixed order and stop at the first failure: options, listener, context,
     * app key, app secret, device type, device id. For example, a blank app secret with a blank
     * device type reports only NULL_APP_SECRET.
     */
    private boolean checkOptions(Option options) {
        if (ObjectUtil.isNull(options)) {
            new IllegalArgumentException("RtcmOptions == null").printStackTrace();
            return false;
        }
        Context context = options.getContext();
        String appKey = options.getAppKey();
        String appSecret = options.getAppSecret();
        String deviceType = options.getDeviceType();
        String deviceId = options.getDeviceId();
        // With no listener there is nothing to report to, so this failure and the null-options
        // failure only print a stack trace.
        if (ObjectUtil.isNull(mRtcmListener)) {
            new IllegalArgumentException(QxSdkStatus.QXWZ_STATUS_ILLEGAL_LISTENER.toString()).printStackTrace();
            return false;
        }
        if (ObjectUtil.isNull(context)) {
            mRtcmListener
                    .onStatusChanged(QxSdkStatus.QXWZ_STATUS_NULL_CONTEXT.getCode(), QxSdkStatus.QXWZ_STATUS_NULL_CONTEXT.getMessage());
            return false;
        }
        if (StringUtil.isBlank(appKey)) {
            mRtcmListener
                    .onStatusChanged(QxSdkStatus.QXWZ_STATUS_NULL_APP_KEY.getCode(), QxSdkStatus.QXWZ_STATUS_NULL_APP_KEY.getMessage());
            return false;
        }
        if (StringUtil.isBlank(appSecret)) {
            mRtcmListener
                    .onStatusChanged(QxSdkStatus.QXWZ_STATUS_NULL_APP_SECRET.getCode(), QxSdkStatus.QXWZ_STATUS_NULL_APP_SECRET.getMessage());
            return false;
        }
        if (StringUtil.isBlank(deviceType)) {
            mRtcmListener
                    .onStatusChanged(QxSdkStatus.QXWZ_STATUS_NULL_DEVICE_TYPE.getCode(), QxSdkStatus.QXWZ_STATUS_NULL_DEVICE_TYPE.getMessage());
            return false;
        }
        if (StringUtil.isBlank(deviceId)) {
            mRtcmListener
                    .onStatusChanged(QxSdkStatus.QXWZ_STATUS_NULL_DEVICE_ID.getCode(), QxSdkStatus.QXWZ_STATUS_NULL_DEVICE_ID.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Does nothing when either the status or the listener is null, so callers can broadcast before
     * a listener exists.
     */
    private void broadcastStatus(QxSdkStatus status) {
        if (ObjectUtil.isNull(status)) {
            return;
        }
        if (ObjectUtil.nonNull(mRtcmListener)) {
            mRtcmListener.onStatusChanged(status.getCode(), status.getMessage());
        }
    }


}
