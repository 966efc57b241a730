package com.qx.wz.common.bean;

import android.location.Location;

/** A fix as the SDK reports it: an Android Location whose extras carry the SDK's own fields. */
public class QxLocation extends Location {

    public QxLocation(String provider) {
        super(provider);
    }

    public QxLocation(Location location) {
        super(location);
    }
}
