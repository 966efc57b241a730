/*
 * Delivers the Link.Wifi.Status state to subscribers as a Status bean, stored as passed and shown
 * through its own toString.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The receiver's Wi-Fi state. */
public class QxWifiStatus extends Status {
    private final Link.Wifi.Status status;

    public QxWifiStatus(Link.Wifi.Status status) {
        this.status = status;
    }

    public Link.Wifi.Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QxWifiStatus{" + status + '}';
    }
}
