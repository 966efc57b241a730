/*
 * Posts a JSON string as the body, typed as UTF-8 JSON. Without content() the body is {}, and
 * params added through the inherited setter are not sent.
 */
package com.qx.wz.biznet.builder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A POST of a JSON body. */
public class PostJsonBuilder extends GetBuilder {
    private String json = "{}";

    public PostJsonBuilder content(String json) {
        this.json = json;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return new RequestCall(requestBuilder().url(url).post(body).build());
    }
}
