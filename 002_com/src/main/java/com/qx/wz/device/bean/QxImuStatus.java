/*
 * Copies the status and code ints from an Imu.Status into a Status subclass. A null source leaves
 * both at 0.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Imu;

public class QxImuStatus extends Status {
    private int status;
    private int codes;

    public QxImuStatus() {
    }

    public QxImuStatus(Imu.Status statusObject) {
        if (statusObject == null){
            return;
        }
        this.status = statusObject.getStatus();
        // Read from getCode but stored as codes.
        this.codes = statusObject.getCode();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCodes() {
        return codes;
    }

    public void setCodes(int codes) {
        this.codes = codes;
    }

    /**
     * Prints the prefix Status{ and the label code; for example status 1 and codes 0 give
     * Status{status=1, code=0}.
     */
    @Override
    public String toString() {
        return "Status{" +
                "status=" + status +
                ", code=" + codes +
                '}';
    }
}
