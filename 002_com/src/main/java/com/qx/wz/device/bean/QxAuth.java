package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The controller's identity (serial, part number, MAC) the receiver is told on connect. */
public class QxAuth extends Link.Wifi.Auth {
}
