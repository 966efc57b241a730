package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The receiver's Wi-Fi settings, as reported or to be set. */
public class QxWifiSetting extends Status {
    private final Link.Wifi.Setting setting;

    public QxWifiSetting(Link.Wifi.Setting setting) {
        this.setting = setting;
    }

    public Link.Wifi.Setting getSetting() {
        return setting;
    }

    @Override
    public String toString() {
        return "QxWifiSetting{" + setting + '}';
    }
}
