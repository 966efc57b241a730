/*
 * Wraps the raw-data recording switch reply as a Status bean, held as passed.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ots;

/** The GNSS raw-data recording switch. */
public class QxSwitch extends Status {
    /**
     * Spelled with a trailing underscore because switch is a reserved Java keyword.
     */
    private final Ots.Gnss.Record.Switch switch_;

    public QxSwitch(Ots.Gnss.Record.Switch switch_) {
        this.switch_ = switch_;
    }

    public Ots.Gnss.Record.Switch getSwitch() {
        return switch_;
    }

    @Override
    public String toString() {
        return "QxSwitch{" + switch_ + '}';
    }
}
