package com.qx.wz.locations;

import com.qx.wz.brtcm.MountPoint;
import com.qx.wz.common.bean.QxLocation;

import java.util.List;

/** What QxLocationSManager reports: status, the device's bytes, NMEA, fixes and NTRIP source tables. */
public interface QxLocationSListener {
    void onStatusChanged(int code, String message);

    void onDeviceDataChanged(byte[] data, int dataType);

    default void onLocationChanged(QxLocation location) {
    }

    void onNmeaChanged(String nmea);

    default void onSourceTableChanged(List<MountPoint> list) {
    }
}
