/*
 * Immutable session settings assembled by the nested Builder, whose setters may be called in any
 * order and repeatedly, the last value winning. build checks nothing, so a missing key, context or
 * listener reaches the session as null. The correction flag defaults to false unless
 * isUseInternalRtcm is called.
 */
package com.qx.wz.locations;

import android.content.Context;
import android.os.Looper;

/**
 * Settings of a QxLocationSManager session: the caller's identity, whether the SDK fetches
 * corrections itself (isUseInternalRtcm), and the listener with the looper it is called on.
 */
public final class Options {
    private final Context context;
    private final String appKey;
    private final String appSecret;
    private final String deviceId;
    /**
     * A free-form string here, unlike the int deviceType of WifiDeviceOption.
     */
    private final String deviceType;
    private final boolean useInternalRtcm;
    private final Looper looper;
    private final QxLocationSListener qxLocationSListener;

    /**
     * Private, so Builder.build is the only way to create one.
     */
    private Options(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.deviceId = builder.deviceId;
        this.deviceType = builder.deviceType;
        this.useInternalRtcm = builder.useInternalRtcm;
        this.looper = builder.looper;
        this.qxLocationSListener = builder.qxLocationSListener;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isUseInternalRtcm() {
        return useInternalRtcm;
    }

    public Looper getLooper() {
        return looper;
    }

    public QxLocationSListener getQxLocationSListener() {
        return qxLocationSListener;
    }

    @Override
    public String toString() {
        // Prints only deviceId, deviceType and the correction flag; appKey and appSecret never
        // appear in the text.
        return "Options{deviceId=" + deviceId + ", deviceType=" + deviceType + ", useInternalRtcm=" + useInternalRtcm + '}';
    }

    public static final class Builder {
        private Context context;
        private String appKey;
        private String appSecret;
        private String deviceId;
        private String deviceType;
        private boolean useInternalRtcm;
        private Looper looper;
        private QxLocationSListener qxLocationSListener;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Setter named like the getter; false is kept when it is never called.
         */
        public Builder isUseInternalRtcm(boolean useInternalRtcm) {
            this.useInternalRtcm = useInternalRtcm;
            return this;
        }

        public Builder looper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public Builder qxLocationSListener(QxLocationSListener listener) {
            this.qxLocationSListener = listener;
            return this;
        }

        /**
         * Each call makes a new Options from the builder's current values, so later builder
         * changes don't alter ones already built.
         */
        public Options build() {
            return new Options(this);
        }
    }
}
