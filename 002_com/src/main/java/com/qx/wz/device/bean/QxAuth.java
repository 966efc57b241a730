package com.qx.wz.device.bean;

import com.qx.wz.device.sr6.Auth;
import com.qx.wz.magic.receiver.Wifi;
import com.qx.wz.magic.receiver.bean.Link;

public class QxAuth extends com.qx.wz.magic.receiver.bean.Link.Wifi.Auth {
    private String controllerSn;
    private String controllerPn;
    private String controllerMac;
    public void setControllerSn(String value) { this.controllerSn = value; }
    public void setControllerPn(String value) { this.controllerPn = value; }
    public void setControllerMac(String value) { this.controllerMac = value; }
}
