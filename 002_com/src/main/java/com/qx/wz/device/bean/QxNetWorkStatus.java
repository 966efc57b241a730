/*
 * Delivers the cellular network state to subscribers as a Status bean, holding the
 * Link.NetWork.Status reference as passed, null included.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The receiver's cellular network state. */
public class QxNetWorkStatus extends Status {
    private final Link.NetWork.Status status;

    public QxNetWorkStatus(Link.NetWork.Status status) {
        this.status = status;
    }

    public Link.NetWork.Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QxNetWorkStatus{" + status + '}';
    }
}
