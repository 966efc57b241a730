/*
 * Plain settings holders for the three ways of reaching a receiver; Bluetooth, Wifi and Mock each
 * extend Base, so every kind carries the shared timeout and retry count beside its own fields. The
 * holders do no connecting and no checking: a caller fills them through the setters and each
 * getter returns exactly what was last set, so no value is ever validated or normalised here.
 */
package com.qx.wz.magic.receiver.bean;

/** How to reach the receiver: over Bluetooth, over its Wi-Fi hotspot, or a simulated receiver. */
public class Options {

    /** Transport settings every connection shares: give up after timeOut ms or reConnectCount tries. */
    public static class Base {
        /**
         * Starts at -1 and keeps that value until setTimeOut is called; the setter accepts any
         * long, including zero and negative values.
         */
        private long timeOut = -1L;
        /**
         * Starts at -1 like timeOut; setReConnectCount takes any int without a range check.
         */
        private int reConnectCount = -1;

        public long getTimeOut() {
            return timeOut;
        }

        public void setTimeOut(long timeOut) {
            this.timeOut = timeOut;
        }

        public int getReConnectCount() {
            return reConnectCount;
        }

        public void setReConnectCount(int reConnectCount) {
            this.reConnectCount = reConnectCount;
        }
    }

    /**
     * Bluetooth target; name and mac both start null and either may stay unset, since no setter or
     * constructor requires them.
     */
    public static class Bluetooth extends Base {
        private String name;
        private String mac;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        @Override
        public String toString() {
            // Only name and mac are printed; the Base timeout and retry count do not appear.
            return "Bluetooth{name=" + name + ", mac=" + mac + '}';
        }
    }

    /**
     * Wi-Fi target; port and deviceType start at 0, and ip and ssid start at null, until set.
     */
    public static class Wifi extends Base {
        private String ip;
        private String ssid;
        private int port;
        private int deviceType;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        @Override
        public String toString() {
            // deviceType and the Base settings are left out, so two Wifi options that differ only
            // there print alike.
            return "Wifi{ip=" + ip + ", ssid=" + ssid + ", port=" + port + '}';
        }
    }

    /** A simulated receiver (mockType 0, device "SR6") around lat/lon/height, or a replayed file (mockType 1). */
    public static class Mock extends Base {
        private String name;
        private String device;
        /**
         * Starts at 0, so a Mock that never calls setMockType has mockType 0.
         */
        private int mockType;
        private String path;
        private String fileName;
        private String appVersion;
        private String dataVersion;
        private double lat;
        private double lon;
        private double height;
        /**
         * Defaults to 1000 while every other numeric field of Mock starts at 0, so a fresh Mock
         * sits at lat 0, lon 0, height 0 with a postionFreq of 1000.
         */
        private long postionFreq = 1000;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public int getMockType() {
            return mockType;
        }

        public void setMockType(int mockType) {
            this.mockType = mockType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getDataVersion() {
            return dataVersion;
        }

        public void setDataVersion(String dataVersion) {
            this.dataVersion = dataVersion;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public long getPostionFreq() {
            return postionFreq;
        }

        public void setPostionFreq(long postionFreq) {
            this.postionFreq = postionFreq;
        }

        @Override
        public String toString() {
            // Prints only name, device, mockType, lat and lon; path, fileName, both version
            // strings, height and postionFreq are not shown.
            return "Mock{name=" + name + ", device=" + device + ", mockType=" + mockType + ", lat=" + lat + ", lon=" + lon + '}';
        }
    }
}
