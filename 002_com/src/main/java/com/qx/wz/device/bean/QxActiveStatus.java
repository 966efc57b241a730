/*
 * Wraps a receiver Device.ActiveStatus as a Status subclass that keeps only its imu flag. The
 * constructor calls status.isImu(), so a null status throws NullPointerException.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/**
 * desc:激活的状态
 */
public class QxActiveStatus extends Status{
    private boolean imu;//是否有IMU

    public boolean isImu() {
        return imu;
    }

    public void setImu(boolean imu) {
        this.imu = imu;
    }

    public QxActiveStatus(Device.ActiveStatus status) {
        this.imu = status.isImu();
    }

    @Override
    public String toString() {
        return "QxActiveStatus{" +
                "imu=" + imu +
                '}';
    }
}
