/*
 * Mutable settings for the mock transport, filled in by setters instead of a builder. It is made
 * through DeviceOption's no-arg constructor, so the builder-only fields such as disconnectTime and
 * tryConnectCount stay at 0 rather than the builder's -1. For the same reason the context has to
 * be supplied through setContext.
 */
package com.qx.wz.deviceadapter.mock;

import com.qx.wz.deviceadapter.option.DeviceOption;

/**
 * The mock transport's settings. mockType 0 simulates a receiver of the given module ("SR6") that
 * answers commands and sends a fix every postionFreq milliseconds around lat/lon/height; mockType 1
 * replays the file path/fileName.
 */
public class MockDeviceOption extends DeviceOption {
    /**
     * Only 0 and 1 are described; any other value is stored as given, with no check.
     */
    private int mockType;
    private String module;
    private String appVersion;
    private String dataVersion;
    private double lat;
    private double lon;
    private double height;
    /**
     * Defaults to 1000, one fix per second; zero or negative values are stored unchanged.
     */
    private long postionFreq = 1000;

    public int getMockType() {
        return mockType;
    }

    public void setMockType(int mockType) {
        this.mockType = mockType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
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
        // appVersion and dataVersion are left out of the text, and the parent's toString is
        // appended after the closing brace.
        return "MockDeviceOption{mockType=" + mockType + ", module=" + module + ", lat=" + lat + ", lon=" + lon
                + ", height=" + height + ", postionFreq=" + postionFreq + "} " + super.toString();
    }
}
