/*
 * Keeps one process-wide watcher of the default network. init builds it once and registers a
 * platform callback whose onAvailable and onLost pass true or false to every registered
 * NetworkChangedCallback. getIntance returns null until init has run. isNetworkAvailable asks for
 * the current state each time rather than remembering the last notification.
 */
package com.qx.wz.xutils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.qx.wz.xutils.NetUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Watches the phone's default network and tells the registered callbacks when it comes or goes. */
public final class NetworkManager {
    /**
     * volatile lets the unsynchronized null check in init and the read in getIntance see a fully
     * built instance once another thread has published it.
     */
    private static volatile NetworkManager intance;

    private final Context context;
    /**
     * Copy-on-write means notifyChanged loops over a snapshot, so a callback that registers or
     * unregisters during a notification does not disturb the loop.
     */
    private final List<NetworkChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    private NetworkManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity or Service that passed itself in.
        this.context = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    notifyChanged(true);
                }

                @Override
                public void onLost(Network network) {
                    notifyChanged(false);
                }
            });
        }
    }

    public static void init(Context context) {
        if (intance == null) {
            synchronized (NetworkManager.class) {
                if (intance == null) {
                    intance = new NetworkManager(context);
                }
            }
        }
    }

    public static NetworkManager getIntance() {
        return intance;
    }

    public boolean isNetworkAvailable() {
        return NetUtil.isNetConnected(context);
    }

    public void registerCallback(NetworkChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(NetworkChangedCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyChanged(boolean connected) {
        for (NetworkChangedCallback callback : callbacks) {
            callback.onNetworkChanged(connected);
        }
    }
}
