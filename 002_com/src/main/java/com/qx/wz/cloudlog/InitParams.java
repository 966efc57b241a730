/*
 * An immutable set of cloud-log parameters that can only be made through Builder. A caller chains
 * the setters and then calls bulid(), which copies every builder field into a new InitParams.
 * Because the values are copied at build time, later setter calls on the same Builder do not
 * change an InitParams already built. A single Builder can therefore produce several instances.
 */
package com.qx.wz.cloudlog;

import android.content.Context;

import com.qx.wz.common.code.SdkType;

/** Who the cloud log belongs to, and how many records go up in one upload. */
public final class InitParams {
    private final Context context;
    private final String appKey;
    private final String appSecret;
    private final String deviceId;
    private final String trackId;
    private final SdkType sdkType;
    /**
     * Copied as given with no range check. If setLimit is never called, it stays 0.
     */
    private final int limit;

    private InitParams(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.deviceId = builder.deviceId;
        this.trackId = builder.trackId;
        this.sdkType = builder.sdkType;
        this.limit = builder.limit;
    }

    /**
     * Of the seven fields, only context, deviceId and limit have getters.
     */
    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Every setter returns the same Builder, so calls can be chained. A setter that is not called
     * leaves its field null, or 0 for limit.
     */
    public static final class Builder {
        private Context context;
        private String appKey;
        private String appSecret;
        private String deviceId;
        private String trackId;
        private SdkType sdkType;
        private int limit;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setSdkType(SdkType sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Spelled as it stands, and the name must match at every call site. It performs no
         * validation, so a Builder with nothing set still yields an InitParams full of nulls and a
         * limit of 0.
         */
        public InitParams bulid() {
            return new InitParams(this);
        }
    }
}
