/*
 * Delivers the Ots.Upload.GetAddr reply to subscribers as a Status bean, storing the reference
 * unchanged and printing it in toString.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ots;

/** Where a log upload goes. */
public class QxGetAddr extends Status {
    private final Ots.Upload.GetAddr getAddr;

    public QxGetAddr(Ots.Upload.GetAddr getAddr) {
        this.getAddr = getAddr;
    }

    public Ots.Upload.GetAddr getGetAddr() {
        return getAddr;
    }

    @Override
    public String toString() {
        return "QxGetAddr{" + getAddr + '}';
    }
}
