/*
 * Wraps an Occr and, in the constructor only, caches its Resolve part and that part's Query; the
 * setters change just their own field.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.xutils.ObjectUtil;

public class QxOccrResolve extends Status{
    private Occr.Resolve resolve;
    private Occr.Resolve.Query query;
    private Occr occr;

    public QxOccrResolve(Occr occr) {
        this.occr = occr;
        // resolve is assigned inside the condition once occr passes; query is read only when
        // resolve passes as well.
        if (ObjectUtil.nonNull(occr) && ObjectUtil.nonNull(resolve = occr.getResolve())) {
            this.query = resolve.getQuery();
        }
    }

    public void setOccr(Occr occr) {
        this.occr = occr;
    }

    public Occr.Resolve getResolve() {
        return resolve;
    }

    public void setResolve(Occr.Resolve resolve) {
        this.resolve = resolve;
    }

    public Occr.Resolve.Query getQuery() {
        return query;
    }

    public void setQuery(Occr.Resolve.Query query) {
        this.query = query;
    }

    public Occr getOccr() {
        return occr;
    }
}
