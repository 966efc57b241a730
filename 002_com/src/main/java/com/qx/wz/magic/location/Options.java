/*
 * Holds configuration values (credentials, device identity, serial and log paths, mode integers,
 * baud rates and an extra Bundle) that are assembled through the nested Builder. The Builder
 * setters for context, appKey, appSecret, deviceType, deviceId and provider check their argument
 * when they are called. build() copies every field into a new Options without checking that any
 * were set. newBuilder() copies an existing Options back into a Builder so that a changed copy can
 * be made. After building, only provider, deviceId, deviceType, appKey and appSecret have setters.
 */
package com.qx.wz.magic.location;

import android.content.Context;
import android.os.Bundle;

import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public final class Options {

    private Context mContext;

    private String mAppKey;
    private String mAppSecret;
    private String mDeviceType;
    private String mDeviceId;
    private String mSerialPath;

    private String mLogPath;
    private String mType;

    private int mScenario;

    private String mProvider;

    private int mDataSource;

    private Bundle mExtra;

    private int mConnect;

    private int mDefaultBaudRate;
    private int mRealBaudRate;

    private String mModule;

    /**
     * Private, so Builder.build() is the only way to create an instance. Fields are copied by
     * reference, so the Context and Bundle objects are shared with the builder. Later builder
     * calls replace the builder's own fields and do not alter this object.
     */
    private Options(Builder builder) {
        this.mContext = builder.mContext;
        this.mAppKey = builder.mAppKey;
        this.mAppSecret = builder.mAppSecret;
        this.mDeviceType = builder.mDeviceType;
        this.mDeviceId = builder.mDeviceId;
        this.mSerialPath = builder.mSerialPath;
        this.mLogPath = builder.mLogPath;
        this.mType = builder.mType;
        this.mScenario = builder.mScenario;
        this.mProvider = builder.mProvider;
        this.mDataSource = builder.mDataSource;
        this.mExtra = builder.mExtra;
        this.mConnect = builder.mConnect;
        this.mDefaultBaudRate = builder.mDefaultBaudRate;
        this.mRealBaudRate = builder.mRealBaudRate;
        this.mModule = builder.mModule;
    }

    /**
     * Returns a Builder pre-filled through Builder(Options). Changes made on it leave this
     * instance untouched, and build() produces a separate Options.
     */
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
     * Unlike Builder.provider, this setter applies no blank check, so a null or blank provider can
     * be stored after build().
     */
    public final void setProvider(String provider) {
        this.mProvider = provider;
    }

    /**
     * Like setProvider, this and the setters below store the value without the checks that their
     * Builder counterparts run.
     */
    public final void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public final void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public final void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public final void setAppSecret(String appSecret) {
        this.mAppSecret = appSecret;
    }

    public final int getDataSource() {
        return mDataSource;
    }

    public final Bundle getExtra() {
        return mExtra;
    }

    public final int getConnect() {
        return mConnect;
    }

    public final int getdefaultBaudRate() {
        return mDefaultBaudRate;
    }

    public final int getRealBaudRate() {
        return mRealBaudRate;
    }

    public final String getModule() {
        return mModule;
    }

    public static class Builder {

        private Context mContext;

        private String mAppKey;
        private String mAppSecret;
        private String mDeviceType;
        private String mDeviceId;
        /**
         * Provider starts as an empty string and dataSource as 1. Every other builder field keeps
         * its Java default, null or 0, until its setter is called.
         */
        private String mProvider = "";
        private String mSerialPath;

        private String mLogPath;
        private String mType;

        private int mScenario;
        private int mDataSource = 1;

        private Bundle mExtra;

        private int mConnect;

        private int mDefaultBaudRate;
        private int mRealBaudRate;

        private String mModule;

        public Builder() {
        }

        /**
         * Copies each field of an existing Options, including values that came from the defaults,
         * so calling build() with no further calls yields an equal-valued copy. The Bundle is the
         * same object, not a clone.
         */
        public Builder(Options options) {
            this.mContext = options.mContext;
            this.mAppKey = options.mAppKey;
            this.mAppSecret = options.mAppSecret;
            this.mDeviceType = options.mDeviceType;
            this.mDeviceId = options.mDeviceId;
            this.mProvider = options.mProvider;
            this.mSerialPath = options.mSerialPath;
            this.mLogPath = options.mLogPath;
            this.mType = options.mType;
            this.mDataSource = options.mDataSource;
            this.mScenario = options.mScenario;
            this.mExtra = options.mExtra;
            this.mConnect = options.mConnect;
            this.mDefaultBaudRate = options.mDefaultBaudRate;
            this.mRealBaudRate = options.mRealBaudRate;
            this.mModule = options.mModule;
        }

        public Builder context(Context context) {
            // The argument goes through ObjectUtil.requireNonNull with the message context ==
            // null, and only getApplicationContext() of the result is kept. For example, an
            // Activity passed in is stored as its application Context.
            this.mContext = ObjectUtil.requireNonNull(context, "context == null").getApplicationContext();
            return this;
        }

        public Builder appKey(String appKey) {
            // The same StringUtil.requireNotBlank check runs for appSecret, deviceType, deviceId
            // and provider. The path, type, module, extra and int setters store any value
            // unchecked.
            this.mAppKey = StringUtil.requireNotBlank(appKey, "appKey is blank");
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.mAppSecret = StringUtil.requireNotBlank(appSecret, "appSecret is blank");
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.mDeviceType = StringUtil.requireNotBlank(deviceType, "deviceType is blank");
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.mDeviceId = StringUtil.requireNotBlank(deviceId, "deviceId is blank");
            return this;
        }

        public Builder serialPath(String serial) {
            this.mSerialPath = serial;
            return this;
        }

        public Builder logPath(String mLogPath) {
            this.mLogPath = mLogPath;
            return this;
        }

        public Builder type(String type) {
            this.mType = type;
            return this;
        }

        public Builder scenario(int scenario) {
            this.mScenario = scenario;
            return this;
        }

        public Builder dataSource(int dataSource) {
            this.mDataSource = dataSource;
            return this;
        }

        public Builder extra(Bundle mExtra) {
            this.mExtra = mExtra;
            return this;
        }

        public Builder connect(int mConnect) {
            this.mConnect = mConnect;
            return this;
        }

        public Builder defaultBaudRate(int mDefaultBaudRate) {
            this.mDefaultBaudRate = mDefaultBaudRate;
            return this;
        }

        public Builder realBaudRate(int mRealBaudRate) {
            this.mRealBaudRate = mRealBaudRate;
            return this;
        }

        public Builder module(String mModule) {
            this.mModule = mModule;
            return this;
        }
        public Builder provider(String provider) {
            this.mProvider = StringUtil.requireNotBlank(provider, "provider is blank");
            return this;
        }


        /**
         * Performs no validation of its own, so fields never set stay at their defaults. For
         * example, a Builder given only appKey yields a null appSecret, provider as an empty
         * string and dataSource 1.
         */
        public Options build() {
            return new Options(this);
        }
    }

    @Override
    public final String toString() {
        // Lists every field, including appKey and appSecret, with String values in single quotes.
        // Context and Bundle are rendered by their own toString and the ints as plain numbers.
        return "Options{" +
                "mContext=" + mContext +
                ", mAppKey='" + mAppKey + '\'' +
                ", mAppSecret='" + mAppSecret + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mSerialPath='" + mSerialPath + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", mLogPath='" + mLogPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mScenario=" + mScenario +
                ", mDataSource=" + mDataSource +
                ", mExtra=" + mExtra +
                ", mConnect=" + mConnect +
                ", mDefaultBaudRate=" + mDefaultBaudRate +
                ", mRealBaudRate=" + mRealBaudRate +
                ", mModule='" + mModule + '\'' +
                '}';
    }
}
