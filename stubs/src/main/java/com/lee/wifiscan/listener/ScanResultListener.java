// Stand-in for the com.lee.wifiscan Wi-Fi scan library: the callbacks of a scan.
package com.lee.wifiscan.listener;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public interface ScanResultListener {
    void resultSuc(List<ScanResult> scanResults, boolean needScroll);

    void connectedWifiCallback(WifiInfo wifiInfo);

    void filterFailure();
}
