/*
 * Settings kept per receiver (by its id): the constellation mask and the correction setup, so a
 * receiver gets back what was chosen for it last time.
 */
package com.melvilor.device.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvilor.base.AppUtils;

import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.NtripSource;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.NetworkMode;

public class DeviceSettingManager {
    private static final DeviceSettingManager instance = new DeviceSettingManager();

    public static DeviceSettingManager getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        return AppUtils.context.getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }

    /** The mask saved for this receiver, or all constellations when none was saved. */
    public GnssMask getGnssMask(String deviceId) {
        return GnssMask.parse(store().getString(deviceId + ".mask", ""));
    }

    public void saveGnssMask(String deviceId, GnssMask mask) {
        store().edit().putString(deviceId + ".mask", mask.toString()).apply();
    }

    public void saveCorsConfig(String deviceId, CorsConfig config) {
        store().edit().putInt(deviceId + ".role", config.role.getId())
                .putString(deviceId + ".networkMode", config.ntripSource.mode.name()).apply();
    }

    public CorsConfig getCorsConfig(String deviceId) {
        CorsConfig config = new CorsConfig();
        config.role = core.gnss.device.data.RoleType.fromId(store().getInt(deviceId + ".role", config.role.getId()));
        NtripSource source = config.ntripSource;
        source.mode = NetworkMode.valueOf(store().getString(deviceId + ".networkMode", source.mode.name()));
        return config;
    }
}
