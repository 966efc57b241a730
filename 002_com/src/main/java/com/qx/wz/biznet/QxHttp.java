/*
 * Holds process-wide HTTP state in a single enum constant: one OkHttpClient, a main-thread
 * executor for delivering results, a timestamp string and a canceled flag. get, postJson and post
 * each hand out a new request builder. cancelTag and cancelAll walk the client dispatcher's queued
 * and running calls and set the canceled flag, which stays true until setCanceled(false) is
 * called.
 */
package com.qx.wz.biznet;

import com.qx.wz.biznet.builder.GetBuilder;
import com.qx.wz.biznet.builder.PostFormBuilder;
import com.qx.wz.biznet.builder.PostJsonBuilder;
import com.qx.wz.biznet.util.OkHttpUtil;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import com.qx.wz.xutils.ObjectUtil;

import java.util.concurrent.Executor;

/**
 * The enum gives a single instance that the JVM initialises once, on first access to SERVICE.
 */
public enum QxHttp {
    SERVICE;
    /**
     * The fields are volatile so that writes from any thread, such as cancelling or resetting the
     * timestamp, are seen by other threads.
     */
    private volatile boolean canceled;
    private volatile Executor mExecutor;
    private volatile String mCurrentTimestamp;
    private volatile OkHttpClient mOkHttpClient;

    QxHttp() {
        // Starts as the creation time in milliseconds written as a decimal string, until
        // setTimestamp replaces it.
        this.mCurrentTimestamp = String.valueOf(System.currentTimeMillis());
        this.mExecutor = new MainThreadExecutor();
        this.mOkHttpClient = OkHttpUtil.buildClient();
    }

    public final Executor getDelivery() {
        return mExecutor;
    }


    public final OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    //方法链调用
    public final GetBuilder get() {
        return new GetBuilder();
    }

    public final PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    public final PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * 根据TAG取消请求
     */
    public final void cancelTag(Object tag) {
        ObjectUtil.checkNonNull(mOkHttpClient, "The mOkHttpClient is null!");
        ObjectUtil.checkNonNull(tag, "The tag is null in method of cancleTag!");
        // Set before scanning and even when no call matches the tag; only setCanceled clears it.
        this.canceled = true;
        //等待调度的队列召回
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            // The tag is known to be non-null here, so requests without a tag compare unequal
            // rather than throwing.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        //正在请求的队列召回
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 取消当前队列所有请求
     */
    public final void cancelAll() {
        ObjectUtil.checkNonNull(mOkHttpClient, "The mOkHttpClient is null!");
        this.canceled = true;
        //等待调度的队列召回
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        //正在请求的队列召回
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    public final String getTimestamp() {
        return mCurrentTimestamp;
    }

    public final void setTimestamp(String currentTimestamp) {
        this.mCurrentTimestamp = currentTimestamp;
    }

    public final boolean isCanceled() {
        return canceled;
    }

    public final void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
