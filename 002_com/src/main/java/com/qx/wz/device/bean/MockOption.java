package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Options;

/** The SDK-level name of the receiver's Mock connection option. */
public class MockOption extends Options.Mock {
}
