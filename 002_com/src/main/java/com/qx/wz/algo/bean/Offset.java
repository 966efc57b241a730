/*
 * Bundles three doubles, length, offset and deltH, fixed at construction and changeable through
 * setters. There is no no-arg constructor, so all three must be supplied.
 */
package com.qx.wz.algo.bean;

/**
 * 偏移
 */
public class Offset {
    private double length;
    private double offset;
    private double deltH;

    public Offset(double length, double offset, double deltH) {
        this.length = length;
        this.offset = offset;
        this.deltH = deltH;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getDeltH() {
        return deltH;
    }

    public void setDeltH(double deltH) {
        this.deltH = deltH;
    }
}
