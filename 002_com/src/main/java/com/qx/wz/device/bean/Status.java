package com.qx.wz.device.bean;

/** Base of the device data beans handed to @Attr subscribers. */
public class Status {
}
