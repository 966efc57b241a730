/*
 * Immutable Wi-Fi transport settings, creatable only through the nested Builder because the
 * constructor is private. WifiIOManager connects a TCP socket to ip and port with a five-second
 * timeout. It also takes the inherited path and fileName for recording the session.
 */
package com.qx.wz.deviceadapter.wifi;

import com.qx.wz.deviceadapter.option.DeviceOption;

/** The Wi-Fi transport's settings: the receiver's hotspot (SSID) and its TCP address. */
public class WifiDeviceOption extends DeviceOption {
    private final String ip;
    private final int port;
    private final String SSID;
    private final int deviceType;

    private WifiDeviceOption(Builder builder) {
        super(builder);
        this.ip = builder.ip;
        this.port = builder.port;
        this.SSID = builder.SSID;
        this.deviceType = builder.deviceType;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getSSID() {
        return SSID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        // deviceType is not printed.
        return "WifiDeviceOption{ip=" + ip + ", port=" + port + ", SSID=" + SSID + "} " + super.toString();
    }

    public static final class Builder extends DeviceOption.Builder<Builder> {
        private String ip;
        /**
         * Not range-checked here; in WifiIOManager an out-of-range port makes InetSocketAddress
         * throw, init catches it and the manager stays unconnected.
         */
        private int port;
        private String SSID;
        private int deviceType;

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder SSID(String SSID) {
            this.SSID = SSID;
            return this;
        }

        public Builder deviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public WifiDeviceOption build() {
            return new WifiDeviceOption(this);
        }
    }
}
