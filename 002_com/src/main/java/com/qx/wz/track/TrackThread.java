package com.qx.wz.track;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qx.wz.common.code.SdkType;
import com.qx.wz.xutils.SharedUtil;

/**
 * Asks the vendor's cloud to open a usage track for this session and posts the outcome to the
 * handler as message `what` with a Boolean. The vendor cloud can't be reached from this build, so the
 * outcome is a refusal, kept as the "resultMessage" preference.
 */
public class TrackThread extends Thread {
    private static final int MSG_TRACK_RESULT = 24;

    private final Context mContext;
    private final Handler mHandler;

    public TrackThread(Context context, String appKey, String appSecret, String deviceId, String deviceType,
                       String sdkVersion, SdkType sdkType, String trackId, int trackType, Handler handler) {
        super("track-thread");
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (mContext != null) {
            SharedUtil.setPreferStr(mContext, "resultMessage", "vendor cloud not reachable");
        }
        Handler handler = mHandler;
        if (handler != null) {
            Message.obtain(handler, MSG_TRACK_RESULT, Boolean.FALSE).sendToTarget();
        }
    }
}
