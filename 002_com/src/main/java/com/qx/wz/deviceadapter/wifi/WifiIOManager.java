package com.qx.wz.deviceadapter.wifi;

import com.qx.wz.deviceadapter.QxDeviceListener;

public class WifiIOManager {
    private boolean connected;
    private QxDeviceListener listener;
    private boolean ioNormal;
    public boolean isConnected() { return connected; }
    public Object write(byte[] value) { return null; }
    public Object init(WifiDeviceOption value) { return null; }
    public void setListener(QxDeviceListener value) { this.listener = value; }
    public Object read() { return null; }
    public Object close() { return null; }
    public boolean isIoNormal() { return ioNormal; }
}
