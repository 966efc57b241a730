/*
 * Carries the Record.Status recording state to subscribers as a Status bean, holding the reference
 * as passed and printing it in toString.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Record;

/** The static recording state. */
public class QxRecordStatus extends Status {
    private final Record.Status status;

    public QxRecordStatus(Record.Status status) {
        this.status = status;
    }

    public Record.Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QxRecordStatus{" + status + '}';
    }
}
