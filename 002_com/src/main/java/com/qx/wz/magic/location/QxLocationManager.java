/*
 * Keeps one provider and a copy-on-write list of listeners. The single callback given to the
 * provider at init loops over that list, so every registered listener receives each status,
 * location and NMEA report. requestLocationUpdates registers a listener and asks the provider to
 * start. removeUpdates stops the provider once the list is empty. close drops both the listeners
 * and the provider. A request made before init, or after close, only registers the listener,
 * because no provider exists to start.
 */
package com.qx.wz.magic.location;

import android.os.Bundle;
import android.os.Looper;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.magic.datacenter.provider.AbLocationProvider;
import com.qx.wz.magic.datacenter.provider.LocationCallback;
import com.qx.wz.magic.datacenter.provider.ReceiverDataProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location session: init picks the provider for the options (connect 3 Wi-Fi and 5 Bluetooth
 * reach an external receiver through ReceiverDataProvider), and the provider's reports reach the
 * listeners added with requestLocationUpdates; a status carries its text as the "message" extra.
 */
public final class QxLocationManager {

    private static volatile QxLocationManager sInstance;

    /**
     * Copy-on-write, so the callback can iterate without a lock while another thread adds or
     * removes a listener, without a ConcurrentModificationException.
     */
    private final List<QxLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private AbLocationProvider mProvider;

    /**
     * The only callback handed to a provider. It runs on whichever thread the provider reports
     * from and calls each listener in turn.
     */
    private final LocationCallback mCallback = new LocationCallback() {
        @Override
        public void onStatusChanged(int status, String message) {
            // A new Bundle is made for each report, and every listener of that report gets the
            // same Bundle.
            Bundle extras = new Bundle();
            extras.putString("message", message);
            for (QxLocationListener listener : mListeners) {
                listener.onStatusChanged(status, extras);
            }
        }

        @Override
        public void onLocationChanged(QxLocation location) {
            for (QxLocationListener listener : mListeners) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onNmeaChanged(String nmea) {
            for (QxLocationListener listener : mListeners) {
                listener.onNmeaReceived(nmea);
            }
        }

        // Device ids are dropped because QxLocationListener has no callback for them.
        @Override
        public void onDeviceIdReceived(String deviceId) {
        }
    };

    private QxLocationManager() {
    }

    public static QxLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (QxLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new QxLocationManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Options options) {
        if (options == null) {
            throw new NullPointerException("options == null");
        }
        // Any other connect value throws before mProvider is assigned, so a provider from an
        // earlier init stays in place.
        if (options.getConnect() == 3 || options.getConnect() == 5) {
            mProvider = ReceiverDataProvider.getInstance();
        } else {
            throw new IllegalArgumentException("no location provider for connect " + options.getConnect());
        }
        // The builder carries the options and this manager's one callback, which is the only route
        // by which reports reach mListeners.
        mProvider.init(new AbLocationProvider.Builder().options(options).locationCallback(mCallback));
    }

    /** Adds the listener and starts updates; minTime, minDistance and looper are the provider's concern. */
    public synchronized void requestLocationUpdates(long minTime, float minDistance, QxLocationListener listener, Looper looper) {
        // The contains check stops a listener from being added twice, so it gets each report once.
        // A null listener is skipped but still starts updates.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mProvider != null) {
            mProvider.requestLocationUpdate();
        }
    }

    public synchronized void removeUpdates(QxLocationListener listener) {
        mListeners.remove(listener);
        // Updates stop only when the list ends up empty. Removing an unknown listener from a
        // non-empty list changes nothing, while removing one from an already empty list calls
        // removeLocationUpdate again.
        if (mProvider != null && mListeners.isEmpty()) {
            mProvider.removeLocationUpdate();
        }
    }

    public synchronized void close() {
        // Listeners are cleared before the provider is closed, so reports sent during shutdown
        // reach no listener. init must run again before a provider exists.
        mListeners.clear();
        if (mProvider != null) {
            mProvider.close();
            mProvider = null;
        }
    }
}
