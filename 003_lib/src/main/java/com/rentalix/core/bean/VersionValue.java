package com.rentalix.core.bean;

/** A firmware version read from one of the instrument's boards. */
public class VersionValue {
    public EnumCommons.DeviceType device;
    public String version;
}
