/*
 * Copies feature strings and optional RADIO data from a Device.Feature into a Status subclass. The
 * constructor returns early on null, and it wraps RADIO in a QxRADIOBean only when the source has
 * one.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

public class QxFeature extends Status {
    private String info;
    private String nmea;
    private QxRADIOBean RADIO;
    private String freq;
    private String imu;

    public QxFeature() {
    }

    /**
     * A null feature leaves every field null.
     */
    public QxFeature(Device.Feature feature) {
        if (feature == null){
            return;
        }
        this.info = feature.getInfo();
        this.nmea = feature.getNmea();
        this.freq = feature.getFreq();
        this.imu = feature.getImu();
        // Without this check, a source with no RADIO would be passed to the QxRADIOBean
        // constructor; with it, RADIO simply stays null.
        if (feature.getRADIO() != null)
            this.RADIO = new QxRADIOBean(feature.getRADIO());
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNmea() {
        return nmea;
    }

    public void setNmea(String nmea) {
        this.nmea = nmea;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getImu() {
        return imu;
    }

    public void setImu(String imu) {
        this.imu = imu;
    }

    /**
     * Leaves out RADIO and prints the prefix Feature{ and not the class name.
     */
    @Override
    public String toString() {
        return "Feature{" +
                "info='" + info + '\'' +
                ", nmea='" + nmea + '\'' +
                ", freq='" + freq + '\'' +
                ", imu='" + imu + '\'' +
                '}';
    }

    public QxRADIOBean getRADIO() {
        return RADIO;
    }

    public void setRADIO(QxRADIOBean RADIO) {
        this.RADIO = RADIO;
    }

}
