/*
 * Wraps the offered firmware description for subscribers; the Ota.App.Firmware reference is stored
 * as passed and toString embeds its text.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ota;

/** The firmware an update offers. */
public class QxOtaFirmware extends Status {
    private final Ota.App.Firmware firmware;

    public QxOtaFirmware(Ota.App.Firmware firmware) {
        this.firmware = firmware;
    }

    public Ota.App.Firmware getFirmware() {
        return firmware;
    }

    @Override
    public String toString() {
        return "QxOtaFirmware{" + firmware + '}';
    }
}
