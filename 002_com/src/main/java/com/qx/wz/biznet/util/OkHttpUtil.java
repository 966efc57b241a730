package com.qx.wz.biznet.util;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Builds the HTTP client of the SDK's REST calls. */
public final class OkHttpUtil {
    /** The open API's host as the code names it. */
    public static final String OPENAPI_HOST = "openapi.example";
    /**
     * Setting (system property) "host:port" that the open API's requests go to instead, e.g.
     * a server on this machine.
     */
    public static final String OPENAPI_HOST_PROPERTY = "qx.openapi.host";

    private OkHttpUtil() {
    }

    public static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String target = System.getProperty(OPENAPI_HOST_PROPERTY);
                    if (target != null && OPENAPI_HOST.equals(request.url().host())) {
                        String[] hostPort = target.split(":");
                        HttpUrl.Builder url = request.url().newBuilder().host(hostPort[0]);
                        if (hostPort.length > 1) url.port(Integer.parseInt(hostPort[1]));
                        request = request.newBuilder().url(url.build()).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }
}
