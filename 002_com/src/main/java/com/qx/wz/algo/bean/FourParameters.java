/*
 * Holds a plane four-parameter transformation: the two shifts, the rotation value, the scale, x0
 * and y0, together with optional hrms and vrms arrays. It is the result type of
 * PointAlgo.fourParameters and an input to PointAlgo.xyh2xyh. As a Parcelable, it can be passed
 * across Android component boundaries, and writing and reading must keep the same field order.
 */
package com.qx.wz.algo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 四参数 转换参数<br/>
 * 1.  Dx、Dy 平移<br/>
 * 2.  旋转角<br/>
 * 3.  尺度因子(k)<br/>
 * 4.  水平、垂直精度 hrms、vrms<br/>
 */
public class FourParameters implements Parcelable {
    private double ddx;
    private double ddy;
    private double dr;
    private double dk = 1;

    private double x0;
    private double y0;
    /**
     * These arrays are stored by reference. Constructors, getters and setters pass the caller's
     * array itself, so later edits to it show up here.
     */
    private double[] hrms;
    private double[] vrms;

    public FourParameters(double ddx, double ddy, double dr, double dk, double x0, double y0, double[] hrms, double[] vrms) {
        this.ddx = ddx;
        this.ddy = ddy;
        this.dr = dr;
        this.dk = dk;
        this.x0 = x0;
        this.y0 = y0;
        this.hrms = hrms;
        this.vrms = vrms;
    }

    /**
     * Leaves vrms null.
     */
    public FourParameters(double ddx, double ddy, double dr, double dk, double x0, double y0, double[] hrms) {
        this.ddx = ddx;
        this.ddy = ddy;
        this.dr = dr;
        this.dk = dk;
        this.x0 = x0;
        this.y0 = y0;
        this.hrms = hrms;
    }

    /**
     * Leaves both hrms and vrms null. The Parcel methods and toString accept null arrays, giving
     * back a null array and the text null.
     */
    public FourParameters(double ddx, double ddy, double dr, double dk, double x0, double y0) {
        this.ddx = ddx;
        this.ddy = ddy;
        this.dr = dr;
        this.dk = dk;
        this.x0 = x0;
        this.y0 = y0;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them: the four transform values, x0,
     * y0, then hrms and vrms. A change to one side must be mirrored on the other, or values land
     * in the wrong fields.
     */
    protected FourParameters(Parcel in) {
        ddx = in.readDouble();
        ddy = in.readDouble();
        dr = in.readDouble();
        dk = in.readDouble();

        x0 = in.readDouble();
        y0 = in.readDouble();

        // createDoubleArray returns null when the writer stored a null array, so null arrays
        // survive the round trip.
        hrms = in.createDoubleArray();
        vrms = in.createDoubleArray();
    }

    public double[] getVrms() {
        return vrms;
    }

    public void setVrms(double[] vrms) {
        this.vrms = vrms;
    }

    public double[] getHrms() {
        return hrms;
    }

    public void setHrms(double[] hrms) {
        this.hrms = hrms;
    }

    public double getDr() {
        return dr;
    }

    public void setDr(double dr) {
        this.dr = dr;
    }

    public double getDdx() {
        return ddx;
    }

    public void setDdx(double ddx) {
        this.ddx = ddx;
    }

    public double getDdy() {
        return ddy;
    }

    public void setDdy(double ddy) {
        this.ddy = ddy;
    }

    public double getDk() {
        return dk;
    }

    public void setDk(double dk) {
        this.dk = dk;
    }

    public double getX0() {
        return x0;
    }

    public void setX0(double x0) {
        this.x0 = x0;
    }

    public double getY0() {
        return y0;
    }

    public void setY0(double y0) {
        this.y0 = y0;
    }

    /**
     * Android's Parcelable machinery looks up this public static CREATOR field by name to rebuild
     * objects, so it must keep this name and type.
     */
    public static final Creator<FourParameters> CREATOR = new Creator<FourParameters>() {
        @Override
        public FourParameters createFromParcel(Parcel in) {
            return new FourParameters(in);
        }

        @Override
        public FourParameters[] newArray(int size) {
            return new FourParameters[size];
        }
    };

    @Override
    public String toString() {
        return "FourParameters{" +
                "ddx=" + ddx +
                ", ddy=" + ddy +
                ", dr=" + dr +
                ", dk=" + dk +
                ", x0=" + x0 +
                ", y0=" + y0 +
                ", hrms=" + Arrays.toString(hrms) +
                ", vrms=" + Arrays.toString(vrms) +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(ddx);
        dest.writeDouble(ddy);
        dest.writeDouble(dr);
        dest.writeDouble(dk);

        dest.writeDouble(x0);
        dest.writeDouble(y0);

        dest.writeDoubleArray(hrms);
        dest.writeDoubleArray(vrms);
    }
}
