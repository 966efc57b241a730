/*
 * Holds an NMEA output setting: channel, type, interval and info string. It converts both ways
 * between itself and Gnss.Nmea, and it defines value equality over all four fields.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

import java.util.Objects;

public class QxNmea extends Status {

    /**
     * Channel : 0
     * Type : NMEA
     * Interval : 1
     * Info : GPGGA,GNRMC,GNGSA,GNTHS,PQTMVEH,BD,GPS,G1,GLO,PSTI168,PSTI023
     */

    private int channel;
    private String type;
    private int interval;
    private String info;

    public QxNmea() {
    }

    /**
     * Builds the setting directly from its four values with no validation.
     */
    public QxNmea(int channel, String type, int interval, String info) {
        this.channel = channel;
        this.type = type;
        this.interval = interval;
        this.info = info;
    }

    /**
     * A null nmea leaves channel and interval at 0 and type and info at null.
     */
    public QxNmea(Gnss.Nmea nmea) {
        if (nmea == null){
            return;
        }
        this.channel = nmea.getChannel();
        this.type = nmea.getType();
        this.interval = nmea.getInterval();
        this.info = nmea.getInfo();
    }

    /**
     * Builds a new Gnss.Nmea on each call, so changes to the returned object do not reach this
     * one.
     */
    public Gnss.Nmea getNmea() {
        Gnss.Nmea nmea = new Gnss.Nmea();
        nmea.setChannel(channel);
        nmea.setType(type);
        nmea.setInterval(interval);
        nmea.setInfo(info);
        return nmea;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int Channel) {
        this.channel = Channel;
    }

    public String getType() {
        return type;
    }

    public void setType(String Type) {
        this.type = Type;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int Interval) {
        this.interval = Interval;
    }

    /**
     * Prints only channel and interval; for example channel 0 with interval 1 gives "0,1". Objects
     * that differ in type or info can therefore print the same.
     */
    @Override
    public String toString() {
        return channel + "," + interval;
    }

    /**
     * getClass is compared exactly, so an instance of a subclass never equals a QxNmea.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QxNmea qxNmea = (QxNmea) o;
        return channel == qxNmea.channel &&
                interval == qxNmea.interval &&
                Objects.equals(type, qxNmea.type) &&
                Objects.equals(info, qxNmea.info);
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(channel, type, interval, info);
    }

}
