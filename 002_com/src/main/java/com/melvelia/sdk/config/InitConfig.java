package com.melvelia.sdk.config;

import com.melvelia.sdk.types.KeyType;

/** The account the RTCM SDK signs in with. */
public final class InitConfig {
    public Builder params;

    // The byte parameter only tells this public constructor apart from the private one.
    public InitConfig(Builder builder, byte unused) {
        this(builder);
    }

    private InitConfig(Builder builder) {
        this.params = builder;
    }

    public static final class Builder {
        public KeyType type;
        public String appKey;
        public String appSecret;
        public String deviceId;
        public String deviceType;
        public String sdkVersion;

        // The byte parameter only tells this public constructor apart from the private one.
        public Builder(byte unused) {
            this();
        }

        private Builder() {
        }
    }
}
