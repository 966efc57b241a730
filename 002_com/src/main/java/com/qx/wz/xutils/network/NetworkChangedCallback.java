package com.qx.wz.xutils.network;

/** Told when the phone's network comes or goes. */
public interface NetworkChangedCallback {
    void onNetworkChanged(boolean connected);
}
