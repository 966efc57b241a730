/*
 * Passes the update contents to subscribers as a Status bean, storing the Ota.Update.Info
 * reference as given, null included.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ota;

/** What an update contains. */
public class QxOtaUpdateInfo extends Status {
    private final Ota.Update.Info info;

    public QxOtaUpdateInfo(Ota.Update.Info info) {
        this.info = info;
    }

    public Ota.Update.Info getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "QxOtaUpdateInfo{" + info + '}';
    }
}
