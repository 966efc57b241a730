/*
 * Who the app is to the correction account services: the installation's own id (made once and
 * kept in the app's preferences) and the serial number of the receiver it drives.
 */
package com.melvilor.software;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvilor.base.AppUtils;

import java.util.UUID;

public class SoftwareSettings {
    private static final SoftwareSettings instance = new SoftwareSettings();

    public static SoftwareSettings getInstance() {
        return instance;
    }

    public static synchronized String getUid() {
        SharedPreferences prefs = AppUtils.context.getSharedPreferences("software", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public String getSerialNumber() {
        return DeviceInfo.getInstance().getSerialNumber();
    }
}
