package com.qx.wz.deviceadapter.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/** Finds the receiver's hotspot in a Wi-Fi scan and joins it. */
public final class WifiUtil {
    private static final String TAG = "WifiUtil";
    private static volatile boolean sSaveLogs;

    private WifiUtil() {
    }

    /** Turns the Wi-Fi troubleshooting log on or off. */
    public static void saveLogsForTroubleShootingWifi(boolean save) {
        if (save != sSaveLogs) {
            sSaveLogs = save;
            Log.d(TAG, "wifi troubleshooting log " + (save ? "on" : "off"));
        }
    }

    /** The scanned network whose SSID is the one asked for, or null. */
    public static SimpleWifiBean FilterTargetWifi(Context context, List<ScanResult> scanResults, String ssid) {
        if (scanResults == null || ssid == null) {
            return null;
        }
        for (ScanResult result : scanResults) {
            if (ssid.equals(result.SSID)) {
                return new SimpleWifiBean(result.SSID, result.capabilities);
            }
        }
        return null;
    }

    /** Joins the receiver's open hotspot; false when it wasn't found or the system refused. */
    @SuppressWarnings("deprecation")
    public static boolean connectTargetWifi(Context context, SimpleWifiBean wifi, WifiDeviceOption option) {
        if (wifi == null || context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + wifi.getSSID() + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = wifiManager.addNetwork(config);
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
