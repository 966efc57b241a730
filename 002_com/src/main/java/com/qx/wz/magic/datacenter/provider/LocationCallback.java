package com.qx.wz.magic.datacenter.provider;

import com.qx.wz.common.bean.QxLocation;

/** What a location provider reports to its user. */
public interface LocationCallback {
    void onStatusChanged(int status, String message);

    void onLocationChanged(QxLocation location);

    void onNmeaChanged(String nmea);

    void onDeviceIdReceived(String deviceId);
}
