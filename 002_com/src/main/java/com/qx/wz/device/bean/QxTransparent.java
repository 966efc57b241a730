/*
 * Request bean: setData stores the text, and getTransparent copies it into a new
 * Device.Transparent on each call. Unset data stays null.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/** Text to pass through the receiver unchanged. */
public class QxTransparent extends Status {
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public Device.Transparent getTransparent() {
        Device.Transparent transparent = new Device.Transparent();
        transparent.setData(data);
        return transparent;
    }
}
