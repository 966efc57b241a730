/*
 * Holds one satellite signal's name and cn0 value, copied from the receiver model. QxSatellites
 * reads cn0 from the signal at a given index to build its signal-strength arrays.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

public class QxSignal {

    private String name;//名称
    private double cn0 = 0;//信噪比

    public QxSignal() {

    }

    /**
     * A null signal leaves name null and cn0 at 0.
     */
    public QxSignal(Gnss.Satellite.Signal signal) {
        if (null == signal) {
            return;
        }
        this.name = signal.getName();
        this.cn0 = signal.getCn0();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCn0() {
        return cn0;
    }

    public void setCn0(double cn0) {
        this.cn0 = cn0;
    }

    @Override
    public String toString() {
        return "Signal{" +
                "name='" + name + '\'' +
                ", cn0='" + cn0 + '\'' +
                '}';
    }
}
