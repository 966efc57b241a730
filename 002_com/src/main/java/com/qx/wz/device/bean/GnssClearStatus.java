/*
 * Copies the clear result out of a Gnss reply once, at construction, so later changes to that
 * reply don't reach it; a null reply throws.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

/** The outcome of a GNSS.CLEAR request: Gnss.GNSSCLEAR_SUCCESS or Gnss.GNSSCLEAR_FAILED. */
public class GnssClearStatus extends Status {
    private final int status;

    public GnssClearStatus(Gnss gnss) {
        this.status = gnss.getGnssClearStatus();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "GnssClearStatus{status=" + status + '}';
    }
}
