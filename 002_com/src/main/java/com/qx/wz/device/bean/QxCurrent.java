/*
 * Hands the current correction link to subscribers as a Status bean, storing the Link.Current
 * reference as passed, null included.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The receiver's current correction link. */
public class QxCurrent extends Status {
    private final Link.Current current;

    public QxCurrent(Link.Current current) {
        this.current = current;
    }

    public Link.Current getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "QxCurrent{" + current + '}';
    }
}
