package com.qx.wz.device.bean;



public class NtripExtra {
    private boolean ntrip_1021_1022;
    public void setNtrip_1021_1022(boolean value) { this.ntrip_1021_1022 = value; }
}
