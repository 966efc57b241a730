package com.melvilor.software;

import com.melvilor.device.command.DeviceManager;

/** The connected receiver as the app's settings know it: its id is its serial number. */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getSerialNumber() {
        return DeviceManager.getInstance().deviceState.serialNumber;
    }

    public String getDeviceId() {
        return DeviceManager.getInstance().deviceState.serialNumber;
    }
}
