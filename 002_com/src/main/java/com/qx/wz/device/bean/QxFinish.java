/*
 * Wraps the Ots.Upload.Finish reply as a Status bean for subscribers, keeping the reference as
 * passed; toString shows its text.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ots;

/** The end of a log upload. */
public class QxFinish extends Status {
    private final Ots.Upload.Finish finish;

    public QxFinish(Ots.Upload.Finish finish) {
        this.finish = finish;
    }

    public Ots.Upload.Finish getFinish() {
        return finish;
    }

    @Override
    public String toString() {
        return "QxFinish{" + finish + '}';
    }
}
