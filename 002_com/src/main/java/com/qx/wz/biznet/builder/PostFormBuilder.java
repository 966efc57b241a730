/*
 * Sends the inherited params as url-encoded form fields in insertion order rather than as a query
 * string; url, tag and headers are applied as in GetBuilder.
 */
package com.qx.wz.biznet.builder;

import java.util.Map;

import okhttp3.FormBody;

/** A POST of form fields. */
public class PostFormBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
        return new RequestCall(requestBuilder().url(url).post(form.build()).build());
    }
}
