/*
 * Wraps the base station's BaseStation.Power reply as a Status bean for subscribers, keeping the
 * reference as passed.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.BaseStation;

/** The base station's radio power. */
public class QxPower extends Status {
    private final BaseStation.Power power;

    public QxPower(BaseStation.Power power) {
        this.power = power;
    }

    public BaseStation.Power getPower() {
        return power;
    }

    @Override
    public String toString() {
        return "QxPower{" + power + '}';
    }
}
