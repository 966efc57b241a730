/*
 * Carries a tilt result as two angles in radians, an azimuth and a vertical angle, both 0 until
 * set. There are no range checks or normalisation: setters store whatever they are given.
 */
package com.qx.wz.opengeo.bean;

/**
 * @ClassName: TitleAngle
 * @Description: 倾斜角返回值
 */
public class TitleAngle {
    private double titleAziAng = 0;//方位 <弧度>
    private double titleVerAng = 0;//垂直 <弧度>

    public double getTitleAziAng() {
        return titleAziAng;
    }

    public void setTitleAziAng(double titleAziAng) {
        this.titleAziAng = titleAziAng;
    }

    public double getTitleVerAng() {
        return titleVerAng;
    }

    public void setTitleVerAng(double titleVerAng) {
        this.titleVerAng = titleVerAng;
    }

    @Override
    public String toString() {
        return "TitleAngle{" +
                "titleAziAng=" + titleAziAng +
                ", titleVerAng=" + titleVerAng +
                '}';
    }
}
