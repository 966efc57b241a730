// Stand-in for the com.lee.wifiscan Wi-Fi scan library: one network name with the access points seen for it.
package com.lee.wifiscan.bean;

import android.net.wifi.ScanResult;

import java.util.List;

public class WifiScan {
    private final String name;
    private final List<ScanResult> results;

    public WifiScan(String name, List<ScanResult> results) {
        this.name = name;
        this.results = results;
    }

    public String getName() {
        return name;
    }

    public List<ScanResult> getResults() {
        return results;
    }

    /** Two entries are the same network when their names match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof WifiScan && name != null && name.equals(((WifiScan) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
