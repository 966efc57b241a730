package com.qx.wz.device.annotion;

import com.qx.wz.device.AttrHandler;

/** The reflection-based subscriber handler QxDeviceManager uses; AttrHandler holds the lookup. */
public class AttrHandlerReflect extends AttrHandler {
}
