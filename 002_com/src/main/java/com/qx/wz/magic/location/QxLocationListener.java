/*
 * Callbacks that QxLocationManager forwards to each registered listener; a status's text arrives
 * in the extras bundle.
 */
package com.qx.wz.magic.location;

import android.os.Bundle;

import com.qx.wz.common.bean.QxLocation;

/** What QxLocationManager reports to its user. */
public interface QxLocationListener {
    void onLocationChanged(QxLocation location);

    void onStatusChanged(int status, Bundle extras);

    void onNmeaReceived(String nmea);
}
