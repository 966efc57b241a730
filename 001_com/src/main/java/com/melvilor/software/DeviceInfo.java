package com.melvilor.software;

import com.melvilor.device.command.DeviceManager;
import com.melvilor.splash.MenuType;

/** The connected receiver as the app's settings know it: its id is its serial number. */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getSerialNumber() {
        return DeviceManager.getInstance().deviceState.serialNumber;
    }

    /** The model of the connected device. */
    public String getDeviceType() {
        return DeviceManager.getInstance().deviceState.model;
    }

    public String getDeviceId() {
        return DeviceManager.getInstance().deviceState.serialNumber;
    }

    /*
     * The registration the app holds for this receiver. No registration is read anywhere, so these
     * give the unregistered answer: no expiry year, no feature flags, no menu authority.
     */
    public int getExpireYear() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    public int getMenuAuthority(MenuType menuType) {
        return 0;
    }
}
