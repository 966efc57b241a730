/*
 * Hands the Device.RADIOBean capabilities to subscribers as a Status bean; the reference is stored
 * unchanged and toString uses its text.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/** The receiver's radio capabilities. */
public class QxRADIOBean extends Status {
    private final Device.RADIOBean radio;

    public QxRADIOBean(Device.RADIOBean radio) {
        this.radio = radio;
    }

    public Device.RADIOBean getRadio() {
        return radio;
    }

    @Override
    public String toString() {
        return "QxRADIOBean{" + radio + '}';
    }
}
