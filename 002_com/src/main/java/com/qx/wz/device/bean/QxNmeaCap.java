/*
 * Holds the NMEA capability lists and Wi-Fi settings from a Link.NmeaCap: a plain pair and a pair
 * with the lssr suffix. The constructor copies the four references only when nmeaCap passes
 * ObjectUtil.nonNull; otherwise all four stay null.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.xutils.ObjectUtil;

import java.util.ArrayList;

public class QxNmeaCap extends Status {
    private ArrayList<Link.NmeaTypec> nmea_typec;
    /**
     * Public, so callers can read or replace it directly as well as through getNmea_wifi.
     */
    public Link.NmeaWifi nmea_wifi;

    public ArrayList<Link.NmeaTypec> nmea_typec_lssr;
    public Link.NmeaWifi nmea_wifi_lssr;
    public QxNmeaCap(Link.NmeaCap nmeaCap){
        if (ObjectUtil.nonNull(nmeaCap)) {
            // Lists and objects are shared with the source by reference, not copied.
            this.nmea_typec = nmeaCap.getNmea_typec();
            this.nmea_wifi = nmeaCap.getNmea_wifi();
            this.nmea_typec_lssr = nmeaCap.getNmea_typec_lssr();
            this.nmea_wifi_lssr = nmeaCap.getNmea_wifi_lssr();
        }
    }

    public ArrayList<Link.NmeaTypec> getNmea_typec() {
        return nmea_typec;
    }

    public Link.NmeaWifi getNmea_wifi() {
        return nmea_wifi;
    }

    public ArrayList<Link.NmeaTypec> getNmea_typec_lssr(){
        return nmea_typec_lssr;
    }

    public Link.NmeaWifi getNmea_wifi_lssr(){
        return nmea_wifi_lssr;
    }
}
