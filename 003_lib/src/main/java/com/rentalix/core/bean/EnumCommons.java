package com.rentalix.core.bean;

public class EnumCommons {
    /** The boards a client may ask the version of. */
    public enum ICSVDeviceType { kDeviceHa, kDeviceVa, kDeviceEdm, kDeviceTILT, kDeviceTP }

    /** The instrument's boards. */
    public enum DeviceType { kDeviceHa, kDeviceVa, kDeviceEdm, kDeviceTILT, kDeviceTP }
}
