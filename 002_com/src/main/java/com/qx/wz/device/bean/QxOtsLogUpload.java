/*
 * Delivers a log upload report as a Status bean; the wrapped Ots.Log.Upload is held as passed and
 * printed by toString.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ots;

/** A log upload report. */
public class QxOtsLogUpload extends Status {
    private final Ots.Log.Upload upload;

    public QxOtsLogUpload(Ots.Log.Upload upload) {
        this.upload = upload;
    }

    public Ots.Log.Upload getUpload() {
        return upload;
    }

    @Override
    public String toString() {
        return "QxOtsLogUpload{" + upload + '}';
    }
}
