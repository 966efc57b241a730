/*
 * Base for RTCM correction sources. startRtcm stores the application context, option and listener,
 * then hands off to the subclass's doStart, and stop delegates to doStop. Public fields hold state
 * flags for subclasses to read and set, with END_INIT, END_AUTH and END_START as status values.
 * setConnected clears the lost-connection flag whenever a connection is reported, and the
 * connectivity receiver only logs that flag. isStarted, getRtcmAccount, sendGga and close default
 * to false, null or doing nothing unless a subclass overrides them.
 */
package com.qx.wz.brtcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.bean.QxRtcmAccount;

/**
 *  差分获取基础类
 */
public abstract class RealRtcm implements IRtcm {
    private static final String TAG = "RealRtcm";

    public static final int END_INIT  = 1; //初始化完成

    public static final int END_AUTH = 2; //认证完成

    public static final int END_START= 3; // 差分正式开始


    public Option    mOption;
    /**
     * 是否开启
     */
    public boolean   isStart = false;

    public int mStatus = 0; // 初始化状态

    public Context mContext;

    public RtcmListener mRtcmListener; // 请求差分回调监听

    public boolean isFirstRtcm = true; // 是否首次获取差分

    private  NetBroadcastReceiver myNetReceiver = new NetBroadcastReceiver();

    public boolean isConnected = false;

    private boolean isConnectLost = false;

    public boolean isRtcmRequest = false; // 是否开始请求差分

    /**
     * 是否初始化完成
     */
    @Override
    public boolean isStarted() {
        return false;
    }

    /**
     * 网络监听
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity-change action is handled, and only by logging isConnectLost.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                BLog.w(TAG, "CONNECTIVITY_ACTION  isConnectLost: " + isConnectLost);
            }
        }
    }


    private void registerSnb() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //注册广播
        if (myNetReceiver != null && mContext != null) {
            // Before startRtcm sets mContext, this does nothing; afterwards it registers on the
            // application context.
            mContext.registerReceiver(myNetReceiver, myIntentFilter);
        }

    }


    private void unRegisterSnb() {
        //解除广播
        if (myNetReceiver != null && mContext != null) {
            // Unregisters through the application context so it matches a receiver registered on
            // mContext, which is already the application context.
            mContext.getApplicationContext().unregisterReceiver(myNetReceiver);
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
        // The lost flag is only cleared here, on true; passing false leaves it unchanged.
        if (connected) {
            isConnectLost = false;
        }
    }

    /**
     * 当使用他的差分时候才会有
     */
    @Override
    public QxRtcmAccount getRtcmAccount() {
        return null;
    }

    @Override
    public void sendGga(String gga) {
    }

    @Override
    public void startRtcm(Option option, RtcmListener rtcmListener) {
        // option and its context must be non-null; keeping the application context avoids holding
        // a reference to a shorter-lived context.
        mContext = option.getContext().getApplicationContext();
        mOption = option;
        mRtcmListener = rtcmListener;
        // doStart receives the same option and listener just stored, so subclasses can use either
        // the arguments or the fields.
        doStart(mOption, mRtcmListener);
    }


    @Override
    public void stop() {
        doStop();
    }

    public abstract void doStart(Option option, RtcmListener rtcmListener);

    public abstract void doStop();

    @Override
    public void close() {

    }
}
