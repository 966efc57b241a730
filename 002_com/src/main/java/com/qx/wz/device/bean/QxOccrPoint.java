/*
 * Wraps an Occr and, in the constructor only, caches its Point part and that part's Stop and
 * Start; setOccr and the other setters change just their own field.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.xutils.ObjectUtil;

public class QxOccrPoint extends Status{
    private Occr.Point point;
    private Occr.Point.Stop stop;
    private Occr.Point.Start start;
    private Occr occr;

    public QxOccrPoint(Occr occr) {
        this.occr = occr;
        // point is assigned inside the condition once occr passes; if point then fails its check,
        // stop and start stay null.
        if (ObjectUtil.nonNull(occr) && ObjectUtil.nonNull(point = occr.getPoint())) {
            this.stop = point.getStop();
            this.start = point.getStart();
        }
    }

    public void setOccr(Occr occr) {
        this.occr = occr;
    }

    public Occr.Point getPoint() {
        return point;
    }

    public void setPoint(Occr.Point point) {
        this.point = point;
    }

    public Occr.Point.Stop getStop() {
        return stop;
    }

    public void setStop(Occr.Point.Stop stop) {
        this.stop = stop;
    }

    public Occr.Point.Start getStart() {
        return start;
    }

    public void setStart(Occr.Point.Start start) {
        this.start = start;
    }

    public Occr getOccr() {
        return occr;
    }
}
