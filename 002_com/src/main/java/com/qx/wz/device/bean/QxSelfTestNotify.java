package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/** Whether the receiver reports self-test progress. */
public class QxSelfTestNotify extends Device.SelfTest.Notify {
}
