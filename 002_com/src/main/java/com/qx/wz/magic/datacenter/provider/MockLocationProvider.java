/*
 * Stands in for the positioning pipeline by relaying plain platform GPS output straight to the
 * app's callback, with no processing engine in between. Each fix is wrapped as a QxLocation with
 * provider "mock" and an extras flag of 0. Each NMEA sentence is forwarded unfiltered, and status
 * changes are passed on with an empty message. The lifecycle matches the GPS provider: init,
 * requestLocationUpdate, removeLocationUpdate, then close, which drops the LocationManager. The
 * class has a single lazily created instance.
 */
package com.qx.wz.magic.datacenter.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.loggerx.Logger;
import com.qx.wz.magic.location.Options;
import com.qx.wz.xutils.ObjectUtil;

public final class MockLocationProvider extends AbLocationProvider implements LocationListener {
    private LocationManager mLocationManager;
    private String mMyProvider = "mock";
    private static volatile MockLocationProvider sInstance;
    public static MockLocationProvider getInstance() {
        if (sInstance == null) {
            synchronized (MockLocationProvider.class) {
                if (sInstance == null) {
                    sInstance = new MockLocationProvider();
                }
            }
        }
        return sInstance;
    }

    private MockLocationProvider() {
    }

    /**
     * Copies the Options into the shared base fields; when options is null, mContext must already
     * be set for the LocationManager lookup.
     */
    @Override
    public final void init(Builder builder) {
        Logger.d("MockLocationProvider init");

        Options options = builder.options;
        if (options != null) {
            mContext = options.getContext();
            mAppKey = options.getAppKey();
            mAppSecret = options.getAppSecret();
            mDeviceId = options.getDeviceId();
            mDeviceType = options.getDeviceType();
            mSerialPath = options.getSerialPath();
            mLogPath = options.getLogPath();
            mType = options.getType();
            mScenario = options.getScenario();
        }

        mLocationCallback = builder.locationCallback;
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }

    }

    /**
     * Registers GPS fixes at most once per 1000 ms with no minimum distance, plus the NMEA
     * listener. There is no permission check and no sIsQxGlp switch here.
     */
    @Override
    public final void requestLocationUpdate() {
        //初始化gps
        Logger.d("MockLocationProvider requestLocationUpdate mLocationManager == " + mLocationManager);
        if (mLocationManager != null) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            if (null != mOnNmeaMessageListener) {
                mLocationManager.addNmeaListener(mOnNmeaMessageListener);
            }
        }
    }

    /**
     * Passes every sentence to the callback without the GGA, RMC and ACCUR filtering the GPS
     * provider applies.
     */
    private OnNmeaMessageListener mOnNmeaMessageListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onNmeaChanged(message);
            }
        }
    };

    private void reportLocation(int type, double latitude, double longitude, double altitude, float speed, float bearing, float accuracy, long time) {
        Logger.d("reportLocation: flag:" + type + " latitude: " + latitude + " longitude: " + longitude + " altitude: "
                + altitude + " speed: " + speed + " bearing: " + bearing + " accuracy: " + accuracy + " timestamp: " + time);
    }

    private void reportNmea(String nmea) {
        if (ObjectUtil.nonNull(mLocationCallback)) {
            mLocationCallback.onNmeaChanged(nmea);
        }
    }

    private void reportStatus(int status) {
        if (ObjectUtil.nonNull(mLocationCallback)) {
            mLocationCallback.onStatusChanged(status, null);
        }
    }

    private void reportDeviceId(String deviceId) {
        if (ObjectUtil.nonNull(mLocationCallback)) {
            mLocationCallback.onDeviceIdReceived(deviceId);
        }
    }

    @Override
    public final void setPostionMode(int curPositioningMode, int positionSubMode) {

    }

    /**
     * Must run before close, because close clears mLocationManager and these removals would then
     * be skipped.
     */
    @Override
    public final void removeLocationUpdate() {
        Logger.d("MockLocationProvider removeLocationUpdate");
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            if (null != mOnNmeaMessageListener) {
                mLocationManager.removeNmeaListener(mOnNmeaMessageListener);
            }
        }
    }

    @Override
    public final void updateNetState(int connMode) {
        Logger.d("MockLocationProvider updateNetState: " + connMode);
    }

    @Override
    public final void close() {
        Logger.d("MockLocationProvider close");
        if (mLocationManager != null) {
            mLocationManager = null;
        }

    }


    @Override
    public final void onLocationChanged(Location location) {
        // The extras Bundle replaces whatever extras the wrapper held, leaving only "flag" set to
        // 0.
        QxLocation qxloc = new QxLocation(location);
        qxloc.setProvider("mock");
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 0);
        qxloc.setExtras(bundle);
        mLocationCallback.onLocationChanged(qxloc);
    }

    @Override
    public final void onProviderDisabled(String s) {

    }

    @Override
    public final void onProviderEnabled(String s) {

    }

    /**
     * Passes the platform status code through as the status, with an empty message string.
     */
    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
        if (ObjectUtil.nonNull(mLocationCallback)) {
            mLocationCallback.onStatusChanged(i, "");
        }
    }

}
