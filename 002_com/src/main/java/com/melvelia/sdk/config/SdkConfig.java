package com.melvelia.sdk.config;

import com.melvelia.sdk.core.IRtcmSDKCallback;
import com.melvelia.sdk.types.BdsFormat;

public final class SdkConfig {

    public Builder builder;

    // The byte parameter only tells this public constructor apart from the private one.
    public SdkConfig(Builder builder, byte unused) {
        this(builder);
    }

    private SdkConfig(Builder builder) {
        this.builder = builder;
    }

    public static final class Builder {
        public IRtcmSDKCallback callback;
        public InitConfig initConfig;

        public ServerConfig serverConfig;
        public OssConfig ossConfig;
        public BdsFormat bdsFormat;

        // The byte parameter only tells this public constructor apart from the private one.
        public Builder(byte unused) {
            this();
        }

        private Builder() {
        }
    }
}
