package com.qx.wz.device.bean;

/** RTCM data for the receiver. The SR6 gets its corrections over its own link, so its handler sends none. */
public class QxRtcm {
}
