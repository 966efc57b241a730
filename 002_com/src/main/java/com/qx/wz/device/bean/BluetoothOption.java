package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Options;

/** The SDK-level name of the receiver's Bluetooth connection option. */
public class BluetoothOption extends Options.Bluetooth {
}
