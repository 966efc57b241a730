/*
 * Mutable connection settings for the NTRIP client, filled through the setters or through Builder,
 * which writes the same fields directly. Host, port and requestProtocol start from defaults while
 * every other field starts null, and no setter or builder step checks a value, so a null mount
 * point or an out-of-range port is accepted here.
 */
package com.qx.wz.ntripx;

import com.cyrenex.android.old_net.WzSdkSwitcher;

/**
 * Where and how the NTRIP client connects: caster host and port, account, mount point, stream
 * format, request kind (source table or RTCM stream) and the client's self-description. The
 * defaults name the correction service's caster; set host and port to reach another one.
 */
public class WzNtripSetting {
    private String host = "rtd.ntrip.melvelia.com";
    /**
     * Read from the WzSdkSwitcher singleton each time a setting is constructed, Builder included,
     * so a setting keeps the default port that was current at its creation even if the switcher
     * changes later.
     */
    private int port = WzSdkSwitcher.getInstance().getDefault_port();
    /**
     * Account name and password start null and are stored exactly as given, with no trimming or
     * encoding here.
     */
    private String user;
    private String password;
    private String mountPoint;
    /**
     * format starts null; it is separate from requestProtocol, which has its own default.
     */
    private String format;
    private String requestProtocol = "rtcm_std"; // NtripAlgorithm.NTRIP_RTCM_STD: the correction stream request
    private String sdkType;
    private String sdkVersion;
    private String serviceInfo;
    private String deviceInfo;
    private String clientInfo;

    /**
     * A plain constructor: the field initialisers above supply the defaults, including the port
     * lookup.
     */
    public WzNtripSetting() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getRequestProtocol() {
        return requestProtocol;
    }

    /**
     * Any string is accepted; replacing the default changes which kind of request the setting
     * describes.
     */
    public void setRequestProtocol(String requestProtocol) {
        this.requestProtocol = requestProtocol;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    /** Builds a setting; unset values keep the defaults. */
    public static class Builder {
        /**
         * The builder owns one setting from the start, and each step writes straight into it.
         */
        private final WzNtripSetting s = new WzNtripSetting();

        public Builder host(String host) {
            s.host = host;
            return this;
        }

        public Builder port(int port) {
            s.port = port;
            return this;
        }

        public Builder user(String user) {
            s.user = user;
            return this;
        }

        public Builder password(String password) {
            s.password = password;
            return this;
        }

        public Builder mountpoint(String mountPoint) {
            s.mountPoint = mountPoint;
            return this;
        }

        public Builder format(String format) {
            s.format = format;
            return this;
        }

        public Builder requestProtocol(String requestProtocol) {
            s.requestProtocol = requestProtocol;
            return this;
        }

        public Builder sdkType(String sdkType) {
            s.sdkType = sdkType;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            s.sdkVersion = sdkVersion;
            return this;
        }

        public Builder serviceInfo(String serviceInfo) {
            s.serviceInfo = serviceInfo;
            return this;
        }

        public Builder deviceInfo(String deviceInfo) {
            s.deviceInfo = deviceInfo;
            return this;
        }

        public Builder clientInfo(String clientInfo) {
            s.clientInfo = clientInfo;
            return this;
        }

        /**
         * Returns that same instance every time, so calling build twice gives one shared object,
         * and a builder step made after build still changes the setting already handed out.
         */
        public WzNtripSetting build() {
            return s;
        }
    }
}
