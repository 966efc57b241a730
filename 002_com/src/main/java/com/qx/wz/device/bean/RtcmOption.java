package com.qx.wz.device.bean;

import com.qx.wz.brtcm.Option;

/** The SDK-level name of a correction stream option. */
public class RtcmOption extends Option {
}
