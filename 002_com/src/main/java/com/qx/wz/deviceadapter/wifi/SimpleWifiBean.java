/*
 * Holds one WiFi entry's SSID, level and capabilities as strings and can be passed through a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * rebuilds objects through that constructor.
 */
package com.qx.wz.deviceadapter.wifi;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleWifiBean implements Parcelable {
    private String SSID;
    private String level;
    private String capabilities;

    public SimpleWifiBean() {
    }

    /**
     * level stays null with this constructor until setLevel is called.
     */
    public SimpleWifiBean(String SSID, String capabilities) {
        this.SSID = SSID;
        this.capabilities = capabilities;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public String toString() {
        return "SimpleWifiBean{" +
                "SSID='" + SSID + '\'' +
                ", level='" + level + '\'' +
                ", capabilities='" + capabilities + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(SSID);
        parcel.writeString(level);
        parcel.writeString(capabilities);
    }

    protected SimpleWifiBean(Parcel in) {
        SSID = in.readString();
        level = in.readString();
        capabilities = in.readString();
    }

    /**
     * Android's Parcel code looks up this public static CREATOR field by name to rebuild the
     * objects.
     */
    public static final Creator<SimpleWifiBean> CREATOR = new Creator<SimpleWifiBean>() {
        @Override
        public final SimpleWifiBean createFromParcel(Parcel in) {
            return new SimpleWifiBean(in);
        }

        @Override
        public final SimpleWifiBean[] newArray(int size) {
            return new SimpleWifiBean[size];
        }
    };
}
