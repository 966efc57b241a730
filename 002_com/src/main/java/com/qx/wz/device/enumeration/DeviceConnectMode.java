package com.qx.wz.device.enumeration;

/** How the controller reaches the receiver. */
public enum DeviceConnectMode {
    Wifi(1),
    Bluetooth(2);

    private final int value;

    DeviceConnectMode(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
