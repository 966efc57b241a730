// Stand-in for the com.lee.wifiscan Wi-Fi scan library: runs a Wi-Fi scan and hands the results and the current connection to the listener.
package com.lee.wifiscan.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.lee.wifiscan.listener.ScanResultListener;

public class YueWifiHelper {
    private final Activity activity;
    private final ScanResultListener listener;
    private final WifiManager wifiManager;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                listener.resultSuc(wifiManager.getScanResults(), false);
                listener.connectedWifiCallback(wifiManager.getConnectionInfo());
            }
        }
    };

    public YueWifiHelper(Activity activity, ScanResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        if (!registered) {
            activity.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registered = true;
        }
        if (wifiManager == null || !wifiManager.startScan()) listener.filterFailure();
    }

    public void stop() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void destroy() {
        stop();
    }
}
