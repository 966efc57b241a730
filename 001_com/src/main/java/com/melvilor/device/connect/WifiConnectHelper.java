/*
 * The receiver's own Wi-Fi network, which some of its parts (camera, laser) are reached over: is
 * the phone on it, and sending the user to join it. The network is named after the receiver.
 */
package com.melvilor.device.connect;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;

public class WifiConnectHelper {

    /** True when the phone is on the Wi-Fi network of this name. */
    public static boolean isWifiConnected(String ssid) {
        try {
            WifiManager manager = (WifiManager) AppUtils.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            return info != null && !ssid.isEmpty() && ("\"" + ssid + "\"").equals(info.getSSID());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the user to join the network and opens the Wi-Fi settings; the front screen gets
     * requestCode back when the user returns, and goes on with what needed the network.
     */
    public static void connectWifi(String ssid, int requestCode) {
        AppUtils.showToast(AppUtils.getString(R.string.device_prompt_join_wifi) + " " + ssid);
        AppUtils.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
    }
}
