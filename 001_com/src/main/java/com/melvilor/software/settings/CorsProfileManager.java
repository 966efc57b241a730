/*
 * The CORS (correction caster) profile the app's own client connects with: caster host, port,
 * mount point, account and connect mode, kept in the app's preferences. The caster is reached at
 * whatever host the profile names, so a caster on this machine is host 127.0.0.1.
 */
package com.melvilor.software.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvilor.base.AppUtils;
import com.melvilor.device.ntrip.CorsConnectMode;

import java.util.ArrayList;
import java.util.List;

import core.gnss.device.data.RoleType;
import framework.gnss.core.model.NtripProfile;
import lib.gnss.device.model.NetworkMode;

public class CorsProfileManager {
    private static final CorsProfileManager instance = new CorsProfileManager();
    private NtripProfile current = null;
    private NetworkMode networkMode = NetworkMode.Network;
    private boolean enabled = false;

    public static CorsProfileManager getInstance() {
        return instance;
    }

    public static NtripProfile getCurrentProfile() {
        instance.load();
        return instance.current;
    }

    private static SharedPreferences store() {
        return AppUtils.context.getSharedPreferences("cors_profile", Context.MODE_PRIVATE);
    }

    private void load() {
        if (current != null) {
            return;
        }
        SharedPreferences prefs = store();
        current = new NtripProfile();
        current.host = prefs.getString("host", current.host);
        current.port = prefs.getInt("port", current.port);
        current.mountPoint = prefs.getString("mount", current.mountPoint);
        current.username = prefs.getString("user", current.username);
        current.password = prefs.getString("password", current.password);
        current.connectMode = CorsConnectMode.fromValue(prefs.getInt("connectMode", current.connectMode.getValue()));
        networkMode = NetworkMode.valueOf(prefs.getString("networkMode", networkMode.name()));
        enabled = prefs.getBoolean("enabled", enabled);
    }

    /** Saved caster profiles a receiver of this role can use: the current one when it names a caster. */
    public List<NtripProfile> getProfiles(RoleType role) {
        load();
        List<NtripProfile> profiles = new ArrayList<>();
        if (!current.host.isEmpty()) {
            profiles.add(current);
        }
        return profiles;
    }

    /** Modes the app's own correction client can run for a role. */
    public List<CorsConnectMode> getConnectModes(RoleType role) {
        List<CorsConnectMode> modes = new ArrayList<>();
        modes.add(CorsConnectMode.CORS_CONNECT_MODE_NTRIP);
        return modes;
    }

    /** Makes the profile the current one (saved by save()). */
    public void update(NtripProfile profile) {
        load();
        current.setFrom(profile);
    }

    public NetworkMode getNetworkMode() {
        load();
        return networkMode;
    }

    public void setNetworkMode(NetworkMode mode) {
        load();
        networkMode = mode;
    }

    /** Whether the app's own correction client is to run. */
    public boolean isEnabled() {
        load();
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        load();
        this.enabled = enabled;
    }

    public void save() {
        load();
        store().edit().putString("host", current.host).putInt("port", current.port).putString("mount", current.mountPoint)
                .putString("user", current.username).putString("password", current.password)
                .putInt("connectMode", current.connectMode.getValue()).putString("networkMode", networkMode.name())
                .putBoolean("enabled", enabled).apply();
    }
}
