/*
 * Wraps a Device.DeviceCap reference in a Status subclass and exposes it unchanged.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

public class QxDeviceCap extends Status{

    private Device.DeviceCap deviceCap;

    public QxDeviceCap(Device.DeviceCap deviceCap) {
        this.deviceCap = deviceCap;
    }

    public Device.DeviceCap getDeviceCap() {
        return deviceCap;
    }
}
