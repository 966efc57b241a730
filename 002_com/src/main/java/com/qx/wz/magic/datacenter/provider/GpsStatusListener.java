/*
 * Listens for legacy GpsStatus events and reads the current status through its owner's
 * LocationManager.
 */
package com.qx.wz.magic.datacenter.provider;

import android.location.GpsStatus;

class GpsStatusListener implements GpsStatus.Listener {
    final GpsLocationProvider owner;

    GpsStatusListener(GpsLocationProvider owner) {
        this.owner =owner;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        GpsStatus status = owner.mLocationManager.getGpsStatus(null);
        status.getMaxSatellites();
    }
}
