/*
 * Wraps a Link.TypeC.Nmea object by reference without copying its fields.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

public class QxTypeCNmea extends Status {

    private Link.TypeC.Nmea data;

    /**
     * Creates an empty Nmea so getData is not null after default construction.
     */
    public QxTypeCNmea() {
        data = new Link.TypeC.Nmea();
    }

    /**
     * Stores the argument as given, including null.
     */
    public QxTypeCNmea(Link.TypeC.Nmea data) {
        this.data = data;

    }

    public Link.TypeC.Nmea getData() {
        return data;
    }

    public void setData(Link.TypeC.Nmea data) {
        this.data = data;
    }
}
