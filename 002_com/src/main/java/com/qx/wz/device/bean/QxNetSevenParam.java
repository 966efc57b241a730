/*
 * Wraps the GnssRtcm message that carries the seven-parameter transform as a Status bean, keeping
 * the reference unchanged; toString shows its own text.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.GnssRtcm;

/** The seven-parameter transform the correction stream carries (RTCM 1021). */
public class QxNetSevenParam extends Status {
    private final GnssRtcm gnssRtcm;

    public QxNetSevenParam(GnssRtcm gnssRtcm) {
        this.gnssRtcm = gnssRtcm;
    }

    public GnssRtcm getGnssRtcm() {
        return gnssRtcm;
    }

    @Override
    public String toString() {
        return "QxNetSevenParam{" + gnssRtcm + '}';
    }
}
