package com.qx.wz.device;



public class DeviceStatus {
    public static Object logD(String value) { return null; }
}
