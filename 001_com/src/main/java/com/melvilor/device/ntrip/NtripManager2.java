/*
 * The receiver's own Wi-Fi network as a network the app can open sockets on. A phone on a Wi-Fi
 * without internet keeps mobile data as its default route, so the receiver's camera and servers
 * (192.168.x.x) are reached through this network: requestNetwork asks Android for it, getNetwork
 * gives it once it is up (null before).
 */
package com.melvilor.device.ntrip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.melvilor.base.AppUtils;

public class NtripManager2 {
    private static final NtripManager2 instance = new NtripManager2();
    private ConnectivityManager.NetworkCallback callback = null;
    private Network network = null;

    public static NtripManager2 getInstance() {
        return instance;
    }

    public synchronized Network getNetwork() {
        return network;
    }

    /** Asks for a Wi-Fi network, with or without internet (once; the answer stays until it is lost). */
    public synchronized void requestNetwork() {
        if (callback != null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) AppUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network available) {
                synchronized (NtripManager2.this) {
                    network = available;
                }
            }

            @Override
            public void onLost(Network lost) {
                synchronized (NtripManager2.this) {
                    if (lost.equals(network)) {
                        network = null;
                    }
                }
            }
        };
        manager.requestNetwork(request, callback);
    }
}
