/*
 * Mirrors Device.Antenna, holding height, measurement type, ext and mode as ints, plus optional
 * nested QxAntenna values for base, rover and staticX. The Device.Antenna constructor copies the
 * top-level values, then copies each non-null nested antenna one level deep. getAntenna converts
 * back but carries only the four top-level ints, so base, rover and staticX are not part of its
 * result.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/**
 * 天线
 */

public class QxAntenna extends Status {

    private int height;
    private int measumentType;//测量类型
    private int ext;
    private int mode;
    //rt用
    private QxAntenna base;
    private QxAntenna rover;
    //static用
    private QxAntenna staticX;

    public QxAntenna() {

    }

    /**
     * Used for the nested copies, so those copies never have their own base, rover or staticX.
     */
    public QxAntenna(int height, int measumentType, int ext, int mode) {
        this.height = height;
        this.measumentType = measumentType;
        this.ext = ext;
        this.mode = mode;
    }

    /**
     * A null antenna leaves every int at 0 and every nested field null. Each nested part is read
     * through its getters and rebuilt with the four-int constructor, so nothing is shared with the
     * source.
     */
    public QxAntenna(Device.Antenna antenna) {
        if (antenna != null) {
            this.height = antenna.getHeight();//高度
            this.measumentType = antenna.getType();
            this.ext = antenna.getExt();
            this.mode = antenna.getMode();

            if (antenna.getBase() != null) {
                this.base = new QxAntenna(antenna.getBase().getHeight(), antenna.getBase().getType(), antenna.getBase().getExt(), antenna.getBase().getMode());
            }

            if (antenna.getRover() != null) {
                this.rover = new QxAntenna(antenna.getRover().getHeight(), antenna.getRover().getType(), antenna.getRover().getExt(), antenna.getRover().getMode());
            }

            if (antenna.getStaticX() != null) {
                this.staticX = new QxAntenna(antenna.getStaticX().getHeight(), antenna.getStaticX().getType(), antenna.getStaticX().getExt(), antenna.getStaticX().getMode());
            }
        }
    }

    public Device.Antenna getAntenna() {
        // Passes its arguments in the order mode, height, type, ext, which differs from the order
        // of this class's four-int constructor.
        return new Device.Antenna(mode, height, measumentType, ext);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMeasumentType() {
        return measumentType;
    }

    public void setMeasumentType(int measumentType) {
        this.measumentType = measumentType;
    }

    public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public QxAntenna getBase() {
        return base;
    }

    public void setBase(QxAntenna base) {
        this.base = base;
    }

    public QxAntenna getRover() {
        return rover;
    }

    public void setRover(QxAntenna rover) {
        this.rover = rover;
    }

    public QxAntenna getStaticX() {
        return staticX;
    }

    public void setStaticX(QxAntenna staticX) {
        this.staticX = staticX;
    }

    @Override
    public String toString() {
        // Nested antennas print through their own toString, and super.toString() is appended after
        // the closing brace.
        return "QxAntenna{" +
                "height=" + height +
                ", measumentType=" + measumentType +
                ", ext=" + ext +
                ", mode=" + mode +
                ", base=" + base +
                ", rover=" + rover +
                ", staticX=" + staticX +
                "} " + super.toString();
    }
}
