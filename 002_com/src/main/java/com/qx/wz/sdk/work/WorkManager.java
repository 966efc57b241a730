package com.qx.wz.sdk.work;

/** The running survey session's settings; the antenna height (metres) is the one the IMU setup updates. */
public enum WorkManager {
    INSTANCE;

    private volatile double antennHeight;

    public double getAntennHeight() {
        return antennHeight;
    }

    public void setAntennHeight(double antennHeight) {
        this.antennHeight = antennHeight;
    }
}
