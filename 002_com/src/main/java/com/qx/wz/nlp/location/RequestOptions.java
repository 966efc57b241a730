/*
 * Mutable per-request settings for QxNlpLocationManager.requestLocationUpdates(listener,
 * requestOptions). The manager reads looper, minTime, minDistance and singleShot itself. It then
 * passes the whole object along with the service request, so the other fields travel with it
 * without the manager reading them. The listener stored here is not the one the manager registers;
 * that one is passed as a separate argument.
 */
package com.qx.wz.nlp.location;

import android.os.Bundle;
import android.os.Looper;

public final class RequestOptions {

    /**
     * Defaults that apply when a setter is never called: 1000 ms, 0 m, no looper (the manager then
     * uses the main looper), repeated rather than single-shot updates, and address disabled.
     */
    private long minTime = 1000L;
    private float minDistance = 0F;
    private NlpLocationListener listener;
    private Looper looper = null;
    private boolean singleShot = false;
    private boolean enableAddress = false;
    /**
     * locationProvider and locationMode default to 0. They are integers, separate from the
     * provider name strings in QxNlpLocationManager.
     */
    private int locationProvider;
    private int locationMode;
    /**
     * Carried to the service together with this object; toString leaves it out.
     */
    private Bundle extra;

    public final long getMinTime() {
        return minTime;
    }

    public final void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public final float getMinDistance() {
        return minDistance;
    }

    public final void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    public final NlpLocationListener getListener() {
        return listener;
    }

    public final void setListener(NlpLocationListener listener) {
        this.listener = listener;
    }

    public final Looper getLooper() {
        return looper;
    }

    public final void setLooper(Looper looper) {
        this.looper = looper;
    }

    public final boolean isSingleShot() {
        return singleShot;
    }

    public final void setSingleShot(boolean singleShot) {
        this.singleShot = singleShot;
    }

    public final boolean isEnableAddress() {
        return enableAddress;
    }

    public final void setEnableAddress(boolean enableAddress) {
        this.enableAddress = enableAddress;
    }

    public final int getLocationMode() {
        return locationMode;
    }

    public final void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public final int getLocationProvider() {
        return locationProvider;
    }

    public final void setLocationProvider(int locationProvider) {
        this.locationProvider = locationProvider;
    }

    public final Bundle getExtra() {
        return extra;
    }

    public final void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Override
    public final String toString() {
        // Prints every field except extra; the listener and looper appear through their own
        // toString.
        return "RequestOptions{" +
            "minTime=" + minTime +
            ", minDistance=" + minDistance +
            ", listener=" + listener +
            ", looper=" + looper +
            ", singleShot=" + singleShot +
            ", enableAddress=" + enableAddress +
            ", locationProvider=" + locationProvider +
            ", locationMode=" + locationMode +
            '}';
    }
}
