/*
 * Holds the down-laser device types that ICSVService.getDownLaserDeviceType returns.
 */
package com.rentalix.aidl.para;

/** Central services. */
public class CSV {
    public enum DownLaserDeviceType { DOWN_LASER_DEVICE_NULL, DOWN_LASER_DEVICE_LASER, DOWN_LASER_DEVICE_LASER2, DOWN_LASER_DEVICE_LASER_DIST }
}
