/*
 * Enqueues the request on QxHttp.SERVICE's shared OkHttp client and passes each outcome, success
 * or failure, through that service's delivery executor. Callbacks therefore run on the delivery
 * executor's thread rather than directly on OkHttp's callback thread.
 */
package com.qx.wz.biznet.builder;

import com.qx.wz.biznet.QxHttp;
import com.qx.wz.biznet.callback.StringCallback;
import com.qx.wz.biznet.exception.QxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** A built request: run it and hand the text body or the failure to the callback on the main thread. */
public class RequestCall {
    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public void execute(final StringCallback callback) {
        QxHttp.SERVICE.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP answer arrived, so the code is -1 and the cause is the IOException
                // itself.
                deliverError(callback, new QxException(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once. A missing body gives null text, and a failure while reading is
                    // reported like a network failure, with code -1.
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, new QxException(-1, e.getMessage(), e));
                    return;
                }
                // Only statuses 200 to 299 count as success. For example, a 404 becomes a
                // QxException with code 404 and message "HTTP 404: " followed by the body text.
                if (response.isSuccessful()) {
                    QxHttp.SERVICE.getDelivery().execute(() -> callback.onSuccess(body));
                } else {
                    deliverError(callback, new QxException(response.code(), "HTTP " + response.code() + ": " + body, null));
                }
            }
        });
    }

    private static void deliverError(final StringCallback callback, final QxException e) {
        QxHttp.SERVICE.getDelivery().execute(() -> callback.onError(e));
    }
}
