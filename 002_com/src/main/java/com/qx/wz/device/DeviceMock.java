package com.qx.wz.device;

import com.qx.wz.device.sr6.DeviceSr6;

public class DeviceMock extends com.qx.wz.device.sr6.DeviceSr6 {
}
