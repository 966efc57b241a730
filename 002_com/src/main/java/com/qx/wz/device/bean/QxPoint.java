/*
 * Request bean filled through the setters. getPoint turns it into a Record.Point, building a new
 * object on each call.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Record;

/** A static recording to start: point name, data format and interval. */
public class QxPoint extends Status {
    /**
     * There are no getters, and unset fields stay null or 0; getPoint passes them on unchanged.
     */
    private String pointName;
    private int format;
    private int interval;

    public Record.Point getPoint() {
        Record.Point point = new Record.Point();
        point.setPointName(pointName);
        point.setFormat(format);
        point.setInterval(interval);
        return point;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
