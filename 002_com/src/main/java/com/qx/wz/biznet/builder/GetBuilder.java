/*
 * Collects url, tag, query parameters and headers through chained setters; build turns them into
 * an OkHttp GET wrapped in a RequestCall. Subclasses reuse these fields and requestBuilder, which
 * applies the tag and headers, and each supplies its own method and body.
 */
package com.qx.wz.biznet.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET request: url, query parameters, headers and a tag for cancelling. */
public class GetBuilder {
    protected String url;
    protected Object tag;
    /**
     * Insertion order is kept; adding a key again replaces its earlier value, so each name appears
     * once.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    protected Request.Builder requestBuilder() {
        Request.Builder b = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) b.addHeader(h.getKey(), h.getValue());
        return b;
    }

    public RequestCall build() {
        // HttpUrl.parse returns null for text it cannot parse, such as a url without an http or
        // https scheme, and newBuilder then throws NullPointerException. addQueryParameter
        // percent-encodes the names and values.
        HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), p.getValue());
        return new RequestCall(requestBuilder().url(u.build()).get().build());
    }
}
