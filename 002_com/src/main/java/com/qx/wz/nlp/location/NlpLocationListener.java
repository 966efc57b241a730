package com.qx.wz.nlp.location;

import android.os.Bundle;

import com.qx.wz.common.bean.QxLocation;

/** Receives network positions and the service's status. */
public interface NlpLocationListener {
    void onLocationChanged(QxLocation location);

    void onStatusChanged(int status, Bundle extras);
}
