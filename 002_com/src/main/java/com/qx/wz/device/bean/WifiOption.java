package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Options;

/** The SDK-level name of the receiver's Wifi connection option. */
public class WifiOption extends Options.Wifi {
}
