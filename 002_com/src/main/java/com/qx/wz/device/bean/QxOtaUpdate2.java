/*
 * Carries one progress report to subscribers as a Status bean; the Ota.Update2 reference is kept
 * unchanged and null is accepted.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ota;

/** An update progress report. */
public class QxOtaUpdate2 extends Status {
    private final Ota.Update2 update2;

    public QxOtaUpdate2(Ota.Update2 update2) {
        this.update2 = update2;
    }

    public Ota.Update2 getUpdate2() {
        return update2;
    }

    @Override
    public String toString() {
        return "QxOtaUpdate2{" + update2 + '}';
    }
}
