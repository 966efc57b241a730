package com.qx.wz.device;

import com.qx.wz.device.sr6.DeviceSr6;

/**
 * The device for deviceType 100: a simulated SR6. It is driven exactly as an SR6 is; its data comes
 * from the mock transport (switchToMockConnent), which answers as an SR6 would.
 */
public class DeviceMock extends DeviceSr6 {
}
