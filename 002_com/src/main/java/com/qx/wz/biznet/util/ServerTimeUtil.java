/*
 * Keeps an estimate of server time. init fetches the server clock once over HTTP, blocking the
 * caller on a latch until a callback or a thrown exception releases it. On success it records the
 * server milliseconds together with the local elapsedRealtime at receipt. getTime adds the time
 * elapsed since that moment to the server value, so the estimate advances with the monotonic
 * clock. Both fields start at -1, clear resets them, and getTime returns -1 until both are set.
 */
package com.qx.wz.biznet.util;

import android.content.Context;
import android.os.SystemClock;

import com.qx.wz.biznet.QxHttp;
import com.qx.wz.biznet.callback.StringCallback;
import com.qx.wz.biznet.exception.QxException;
import com.qx.wz.xutils.NetUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.concurrent.CountDownLatch;

public class ServerTimeUtil {

    public static final long NO_GET_SERVER_TIME = -1;

    /**
     * Both volatile fields are written inside the HTTP callback and read by getTime; they are set
     * together, and only on a numeric response.
     */
    private static volatile long sUbootTime = NO_GET_SERVER_TIME;
    private static volatile long serviceTime = NO_GET_SERVER_TIME;

    public static boolean init(final Context context, final String ak) {

        ObjectUtil.checkNonNull(context, "Context is null!");
        StringUtil.checkNotBlank(ak, "ak is null!");

        // Clearing first means a failed init leaves getTime returning -1 rather than an older
        // value.
        clear();

        if (!NetUtil.isNetConnected(context)) {
            // there is no net...
            return false;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            final String url = "http://openapi.example/rest/sys.time/sik/" + ak;
            QxHttp.SERVICE.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                @Override
                public final void onSuccess(final String string) {
                    // Any other body still releases the latch but leaves both fields at -1, so
                    // init returns false.
                    if (StringUtil.isNotBlank(string) && StringUtil.isNumeric(string)) {
                        serviceTime = Long.parseLong(string);
                        sUbootTime = SystemClock.elapsedRealtime();
                    }
                    countDownLatch.countDown();
                }

                @Override
                public final void onError(final QxException anError) {
                    countDownLatch.countDown();
                }
            });
        } catch (Exception e) {
            // If building or executing the request throws, the latch is released here so the await
            // below does not block forever.
            countDownLatch.countDown();
        }

        try {
            // Waits with no timeout until the success callback, the error callback or the catch
            // above counts down.
            countDownLatch.await();
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the method falls through to the field
            // check.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        if ((serviceTime == NO_GET_SERVER_TIME) || (sUbootTime == NO_GET_SERVER_TIME)) {
            return false;
        }

        return true;
    }

    /**
     * 获取服务器时间（毫秒），如果返回的是-1，说明时间获取错误
     */
    public static long getTime() {
        if ((serviceTime == NO_GET_SERVER_TIME) || (sUbootTime == NO_GET_SERVER_TIME)) {
            return NO_GET_SERVER_TIME;
        }

        // Example: the server sent 1,000,000 when elapsedRealtime was 5,000; at elapsedRealtime
        // 7,500 this returns 7,500 - 5,000 + 1,000,000 = 1,002,500.
        return SystemClock.elapsedRealtime() - sUbootTime + serviceTime;
    }

    /**
     * 清除服务器时间信息
     */
    public static void clear() {
        serviceTime = NO_GET_SERVER_TIME;
        sUbootTime = NO_GET_SERVER_TIME;
    }
}
