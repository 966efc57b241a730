/*
 * Keeps only the tilt angle from a Gnss.Position and drops the rest of the position.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

public class QxTileAngle extends Status {

    private double tiltAngle;

    public QxTileAngle() {

    }

    /**
     * A null position leaves tiltAngle at 0.0.
     */
    public QxTileAngle(Gnss.Position position) {

        if (null == position) {
            return;
        }

        this.tiltAngle = position.getTiltAngle();

    }

    public double getTiltAngle() {
        return tiltAngle;
    }

    public void setTiltAngle(double tiltAngle) {
        this.tiltAngle = tiltAngle;
    }

    @Override
    public String toString() {
        return "QxTileAngle{" +
               "tiltAngle=" + tiltAngle +
               '}';
    }
}
