package com.qx.wz.deviceadapter.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import java.util.List;

public class WifiUtil {
    public static Object saveLogsForTroubleShootingWifi(boolean value) { return null; }
    public static boolean connectTargetWifi(Context a0, SimpleWifiBean a1, WifiDeviceOption a2) { return false; }
    public static SimpleWifiBean FilterTargetWifi(Context a0, List<ScanResult> a1, Object a2) { return null; }
}
