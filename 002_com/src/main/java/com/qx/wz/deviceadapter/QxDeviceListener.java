package com.qx.wz.deviceadapter;

import com.qx.wz.common.bean.QxLocation;

/** What a device adapter or its IO manager reports: status, raw data, NMEA, fixes, the device id. */
public interface QxDeviceListener {
    void onStatusChanged(int code, String message);

    void onDataChanged(byte[] data, int dataType);

    void onNmeaChanged(String nmea, boolean valid);

    void onLocationChanged(QxLocation location);

    void onReportDeviceId(String deviceId);
}
