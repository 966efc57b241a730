/*
 * Holds an orientation as three angles (heading, pitch and roll), each changed only through its
 * setter and printed by toString.
 */
package com.qx.wz.opengeo.bean;

public class Posture {
    /**
     * All three start at 0, so an untouched Posture reports zero heading, pitch and roll.
     */
    private double headAng = 0;
    private double pitchAng = 0;
    private double rollAng = 0;

    public double getHeadAng() {
        return headAng;
    }

    public void setHeadAng(double headAng) {
        this.headAng = headAng;
    }

    public double getPitchAng() {
        return pitchAng;
    }

    public void setPitchAng(double pitchAng) {
        this.pitchAng = pitchAng;
    }

    public double getRollAng() {
        return rollAng;
    }

    public void setRollAng(double rollAng) {
        this.rollAng = rollAng;
    }

    @Override
    public String toString() {
        return "Posture{" +
                "headAng=" + headAng +
                ", pitchAng=" + pitchAng +
                ", rollAng=" + rollAng +
                '}';
    }
}
