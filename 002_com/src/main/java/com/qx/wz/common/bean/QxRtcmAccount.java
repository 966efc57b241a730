package com.qx.wz.common.bean;

/**
 * The correction account a correction source is using. The receiver path fetches none itself
 * (the receiver dials its own caster), so the sources hand back null.
 */
public class QxRtcmAccount {
}
