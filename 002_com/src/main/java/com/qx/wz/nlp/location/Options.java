/*
 * Holds the configuration passed to QxNlpLocationManager.init. Builder collects the values,
 * checking the identity fields as they are set, and build() copies them into an Options. After
 * that, the only field that can change is the provider, through setProvider. newBuilder() copies
 * an existing Options back into a Builder, so one value can be changed and a new instance built.
 * The provider defaults to the network provider. Every other field stays null or zero unless set.
 * toString masks the app secret, so the whole object can be logged, as the manager does in init.
 */
package com.qx.wz.nlp.location;

import android.content.Context;

import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public final class Options {

    private String mProvider;
    private Context mContext;
    private String mAppKey;
    private String mAppSecret;
    private String mDeviceType;
    private String mDeviceId;
    private String mSerialPath;
    private String mLogPath;
    private String mType;
    private int mScenario;


    /**
     * Copies each builder field one by one, so changing the Builder after build() does not alter
     * an instance that was already built.
     */
    private Options(Builder builder) {
        mContext = builder.mContext;
        mAppKey = builder.mAppKey;
        mAppSecret = builder.mAppSecret;
        mDeviceType = builder.mDeviceType;
        mDeviceId = builder.mDeviceId;
        mSerialPath = builder.mSerialPath;
        mLogPath = builder.mLogPath;
        mType = builder.mType;
        mScenario = builder.mScenario;
        mProvider = builder.mProvider;
    }

    public final Builder newBuilder() {
        return new Builder(this);
    }

    public final Context getContext() {
        return mContext;
    }

    public final String getAppKey() {
        return mAppKey;
    }

    public final String getAppSecret() {
        return mAppSecret;
    }

    public final String getDeviceType() {
        return mDeviceType;
    }

    public final String getDeviceId() {
        return mDeviceId;
    }

    public final String getSerialPath() {
        return mSerialPath;
    }

    public final String getProvider() {
        return mProvider;
    }

    public final String getLogPath() {
        return mLogPath;
    }

    public final String getType() {
        return mType;
    }

    public final int getScenario() {
        return mScenario;
    }

    /**
     * The only setter on a built Options. It skips the blank check that Builder.provider applies,
     * so any string, including null, can be stored here.
     */
    public final void setProvider(String provider) {
        mProvider = provider;
    }

    @Override
    public final String toString() {
        // The secret prints as *** when set and as null when absent, so logging this object never
        // shows its value.
        return "Options{" +
            "mContext=" + mContext +
            ", mAppKey='" + mAppKey + '\'' +
            ", mAppSecret='" + (mAppSecret == null ? null : "***") + '\'' +
            ", mDeviceType='" + mDeviceType + '\'' +
            ", mDeviceId='" + mDeviceId + '\'' +
            ", mProvider='" + mProvider + '\'' +
            ", mSerialPath='" + mSerialPath + '\'' +
            ", mLogPath='" + mLogPath + '\'' +
            ", mType='" + mType + '\'' +
            ", mScenario='" + mScenario + '\'' +
            '}';
    }

    public static class Builder {
        private Context mContext;
        private String mAppKey;
        private String mAppSecret;
        private String mDeviceType;
        private String mDeviceId;
        private String mSerialPath;
        private String mLogPath;
        private String mType;
        private int mScenario;
        /**
         * The default survives unless provider() is called or a copied Options replaces it.
         * QxNlpLocationManager reads the provider in doInit and builds every ServiceRequest from
         * it.
         */
        private String mProvider = QxNlpLocationManager.NETWORK_PROVIDER;

        public Builder() {
        }

        /**
         * Copies every field, including the provider, so a builder from newBuilder starts from the
         * given instance's values rather than from the network default.
         */
        public Builder(Options options) {
            mContext = options.mContext;
            mAppKey = options.mAppKey;
            mAppSecret = options.mAppSecret;
            mDeviceType = options.mDeviceType;
            mDeviceId = options.mDeviceId;
            mProvider = options.mProvider;
            mSerialPath = options.mSerialPath;
            mLogPath = options.mLogPath;
            mType = options.mType;
            mScenario = options.mScenario;
        }

        public Builder context(Context context) {
            // Null is rejected before getApplicationContext is called. Only the application
            // context is kept, so passing an Activity does not make these options hold on to it.
            mContext = ObjectUtil.requireNonNull(context, "context == null").getApplicationContext();
            return this;
        }

        public Builder appKey(String appKey) {
            // Blank values fail here through StringUtil.requireNotBlank. The message names which
            // value was blank; appSecret, deviceType and deviceId follow the same rule.
            mAppKey = StringUtil.requireNotBlank(appKey, "appKey is blank");
            return this;
        }

        public Builder appSecret(String appSecret) {
            mAppSecret = StringUtil.requireNotBlank(appSecret, "appSecret is blank");
            return this;
        }

        public Builder deviceType(String deviceType) {
            mDeviceType = StringUtil.requireNotBlank(deviceType, "deviceType is blank");
            return this;
        }

        public Builder deviceId(String deviceId) {
            mDeviceId = StringUtil.requireNotBlank(deviceId, "deviceId is blank");
            return this;
        }

        /**
         * Unlike the identity setters, the serialPath, logPath, type and scenario setters accept
         * any value, including null or blank. A blank log path makes the manager fall back to a
         * folder on external storage.
         */
        public Builder serialPath(String serialPath) {
            mSerialPath = serialPath;
            return this;
        }

        public Builder logPath(String logPath) {
            mLogPath = logPath;
            return this;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }

        public Builder scenario(int scenario) {
            mScenario = scenario;
            return this;
        }

        public Builder provider(String provider) {
            mProvider = StringUtil.requireNotBlank(provider, "provider is blank");
            return this;
        }

        /**
         * build() itself checks nothing, so an Options without a context or keys can be built. The
         * only checks are in the setters that were actually called.
         */
        public Options build() {
            return new Options(this);
        }
    }
}
