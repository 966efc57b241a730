package com.qx.wz.device.bean;

/** A double device value, such as the cut angle or the PDOP threshold. */
public class StatusDataDouble extends Status {
    private final double result;

    public StatusDataDouble(double result) {
        this.result = result;
    }

    public double getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "StatusDataDouble{result=" + result + '}';
    }
}
