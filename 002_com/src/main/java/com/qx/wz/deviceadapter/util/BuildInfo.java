package com.qx.wz.deviceadapter.util;



public class BuildInfo {
    public static final int READ_SERIAL_TIME_GAP = 0;
}
