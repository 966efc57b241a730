package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

public class GnssClearStatus {
    public GnssClearStatus(Gnss a0) { }
}
