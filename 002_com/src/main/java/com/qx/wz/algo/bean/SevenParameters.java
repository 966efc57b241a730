/*
 * Carries a seven-value parameter set (ddx, ddy, ddz, drx, dry, drz, dk) plus a type code, a
 * base-station id and two optional double arrays, hrms and vrms. It implements Android Parcelable
 * so it can be passed through a Parcel. writeToParcel writes the fields in a fixed order, and the
 * protected constructor, reached through CREATOR, reads them back in that same order. The getters
 * and setters are plain field access with no checks.
 */
package com.qx.wz.algo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 七参数
 *
 */
public class SevenParameters implements Parcelable {
    /**
     * Codes for the type field. Because an int field defaults to 0, an object whose type was never
     * set counts as SEVEN.
     */
    public static final int SEVEN = 0;
    public static final int THREE = 1;
    public static final int TRANS_PARAMETER = 2;
    public static final int BASESTATION_TRANS = 3;

    private double ddx;
    private double ddy;
    private double ddz;
    private double drx;
    private double dry;
    private double drz;
    private double dk;
    private int type;
    private long baseStationID;

    /**
     * Both arrays are null until they are set, and they are kept by reference. A caller that
     * changes an array after setHrms or setVrms, or changes one it got from a getter, changes this
     * object's data.
     */
    private double[] hrms;
    private double[] vrms;

    public SevenParameters() {
    }

    /**
     * Sets only the seven numeric values. type stays 0 (SEVEN), baseStationID stays 0 and both
     * arrays stay null.
     */
    public SevenParameters(double ddx, double ddy, double ddz, double drx, double dry, double drz, double dk) {
        this.ddx = ddx;
        this.ddy = ddy;
        this.ddz = ddz;
        this.drx = drx;
        this.dry = dry;
        this.drz = drz;
        this.dk = dk;
    }

    public double[] getHrms() {
        return hrms;
    }

    public void setHrms(double[] hrms) {
        this.hrms = hrms;
    }

    public double[] getVrms() {
        return vrms;
    }

    public void setVrms(double[] vrms) {
        this.vrms = vrms;
    }

    public long getBaseStationID() {
        return baseStationID;
    }

    public void setBaseStationID(long baseStationID) {
        this.baseStationID = baseStationID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public double getDdz() {
        return ddz;
    }

    public void setDdz(double ddz) {
        this.ddz = ddz;
    }

    public double getDrx() {
        return drx;
    }

    public void setDrx(double drx) {
        this.drx = drx;
    }

    public double getDry() {
        return dry;
    }

    public void setDry(double dry) {
        this.dry = dry;
    }

    public double getDrz() {
        return drz;
    }

    public void setDrz(double drz) {
        this.drz = drz;
    }

    public double getDk() {
        return dk;
    }

    public void setDk(double dk) {
        this.dk = dk;
    }

    /**
     * Leaves out hrms and vrms. baseStationID is printed inside quotes even though it is a long.
     */
    @Override
    public String toString() {
        return "SevenParameters{" +
                "ddx=" + ddx +
                ", ddy=" + ddy +
                ", ddz=" + ddz +
                ", drx=" + drx +
                ", dry=" + dry +
                ", drz=" + drz +
                ", dk=" + dk +
                ", type=" + type +
                ", baseStationID='" + baseStationID + '\'' +
                '}';
    }

    /**
     * Returning 0 tells Android the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: nine scalars, then the two arrays. The Parcel constructor
     * reads them in the same sequence. Adding, removing or reordering a write here needs the same
     * change there, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.ddx);
        dest.writeDouble(this.ddy);
        dest.writeDouble(this.ddz);
        dest.writeDouble(this.drx);
        dest.writeDouble(this.dry);
        dest.writeDouble(this.drz);
        dest.writeDouble(this.dk);
        dest.writeInt(this.type);
        dest.writeLong(this.baseStationID);
        dest.writeDoubleArray(this.hrms);
        dest.writeDoubleArray(this.vrms);
    }

    /**
     * Must read in exactly the order writeToParcel wrote. Parcel values carry no field names, so
     * one mismatch shifts every read that follows it.
     */
    protected SevenParameters(Parcel in) {
        this.ddx = in.readDouble();
        this.ddy = in.readDouble();
        this.ddz = in.readDouble();
        this.drx = in.readDouble();
        this.dry = in.readDouble();
        this.drz = in.readDouble();
        this.dk = in.readDouble();
        this.type = in.readInt();
        this.baseStationID = in.readLong();
        this.hrms = in.createDoubleArray();
        this.vrms = in.createDoubleArray();
    }

    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<SevenParameters> CREATOR = new Parcelable.Creator<SevenParameters>() {
        @Override
        public SevenParameters createFromParcel(Parcel source) {
            return new SevenParameters(source);
        }

        @Override
        public SevenParameters[] newArray(int size) {
            return new SevenParameters[size];
        }
    };
}
