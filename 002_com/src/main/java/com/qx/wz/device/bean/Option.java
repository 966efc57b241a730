/*
 * Carries the connection options for a device: credentials, device id and type strings, connect
 * type, mac, name, a numeric device type and a key port. Because the constructor is
 * package-private, code outside this package builds an Option through the nested Buidler. build
 * passes the four strings to StringUtil.checkNotBlank before it copies the builder's values in.
 * After that, only connect type, mac, name and the isConnected flag have setters, so the remaining
 * values stay as built.
 */
package com.qx.wz.device.bean;

import android.content.Context;

import com.qx.wz.xutils.StringUtil;

public class Option {
    private Context mContext;
    private String mAppkey;
    private String mAppSecret;
    private String mQxDeviceType;
    private String mDeviceId;
    /**
     * Starts at BLUETOOTH (0), the same default the Buidler uses. setConntectType accepts any int
     * without checking it against the constants below.
     */
    private int mConntectType = Option.BLUETOOTH;
    private String mac;
    private String name;
    private int mDeviceType =0;
    private int keyPort = 0;
    /**
     * The builder never sets this flag, so every built Option starts with isConnected false.
     */
    private boolean isConnected;
    /**
     * Connect type values for mConntectType: BLUETOOTH 0, WIFI 1 and MOCK 100.
     */
    public static final int BLUETOOTH = 0;
    public static final int WIFI = 1;
    public static final int MOCK = 100;

    /**
     * Values 0 to 3 for a device type. The default mDeviceType of 0 equals SR1 numerically.
     */
    public static final int SR1 = 0;
    public static final int SR2 = 1;
    public static final int SR3 = 2;
    public static final int SR6 = 3;

    /**
     * Package-private, so code outside this package goes through Buidler.build.
     */
    Option() {
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppkey() {
        return mAppkey;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public String getQxDeviceType() {
        return mQxDeviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getConntectType() {
        return mConntectType;
    }

    public String getMac() {
        return mac;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getName() {
        return name;
    }

    public int getKeyPort() {
        return keyPort;
    }

    public void setConntectType(int connectType) {
        this.mConntectType = connectType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    @Override
    public String toString() {
        return "Option{" +
                "mContext=" + mContext +
                ", mAppkey='" + mAppkey + '\'' +
                ", mAppSecret='" + mAppSecret + '\'' +
                ", mQxDeviceType='" + mQxDeviceType + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mConntectType=" + mConntectType +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", mDeviceType=" + mDeviceType +
                ", keyPort=" + keyPort +
                ", isConnected=" + isConnected +
                '}';
    }

    /**
     * Collects values through chained setters, each of which returns this. Its defaults mirror
     * Option's: BLUETOOTH, deviceType 0 and keyPort 0.
     */
    public static class Buidler {
        private Context context;
        private String ak;
        private String as;
        private String dt;
        private String di;
        private int conntectType = Option.BLUETOOTH;
        private String mac;
        private String name;
        private int deviceType = 0;
        private int keyPort = 0;

        public Buidler setAk(String ak) {
            this.ak = ak;
            return this;
        }

        public Buidler setAs(String as) {
            this.as = as;
            return this;
        }

        public Buidler setDi(String di) {
            this.di = di;
            return this;
        }

        public Buidler setDt(String dt) {
            this.dt = dt;
            return this;
        }

        public Buidler setContext(Context context) {
            this.context = context;
            return this;
        }

        public Buidler setConntectType(int conntectType) {
            this.conntectType = conntectType;
            return this;
        }

        public Buidler setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Buidler setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Buidler setName(String name) {
            this.name = name;
            return this;
        }

        public Buidler setKeyPort(int keyPort) {
            this.keyPort = keyPort;
            return this;
        }
        /**
         * Checks ak, as, di and dt in that order before any Option exists. context, mac and name
         * are not checked and may be null in the result.
         */
        public Option build() {
            StringUtil.checkNotBlank(ak);
            StringUtil.checkNotBlank(as);
            StringUtil.checkNotBlank(di);
            StringUtil.checkNotBlank(dt);
            Option option = new Option();
            option.mAppkey = ak;
            option.mAppSecret = as;
            option.mDeviceId = di;
            option.mQxDeviceType = dt;
            option.mContext = context;
            option.mDeviceType = deviceType;
            option.mac = mac;
            option.mConntectType = conntectType;
            option.name = name;
            option.keyPort = keyPort;
            return option;
        }
    }

}
