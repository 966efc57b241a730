/*
 * The CORS (NTRIP caster) profile the rover takes corrections from: caster host, port, mount
 * point and account, kept in the app's preferences. The caster is reached at whatever host the
 * profile names, so a caster on this machine is just host 127.0.0.1.
 */
package com.melvilor.software.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvilor.base.AppUtils;

import lib.gnss.device.model.NetworkMode;

public class CorsProfileManager {
    private static final CorsProfileManager instance = new CorsProfileManager();
    private Profile current = null;

    public static CorsProfileManager getInstance() {
        return instance;
    }

    public static Profile getCurrentProfile() {
        if (instance.current == null) {
            instance.current = new Profile();
            instance.current.load(store());
        }
        return instance.current;
    }

    private static SharedPreferences store() {
        return AppUtils.context.getSharedPreferences("cors_profile", Context.MODE_PRIVATE);
    }

    public NetworkMode getNetworkMode() {
        return getCurrentProfile().networkMode;
    }

    public void setNetworkMode(NetworkMode mode) {
        getCurrentProfile().networkMode = mode;
    }

    public boolean isEnabled() {
        return getCurrentProfile().enabled;
    }

    public void setEnabled(boolean enabled) {
        getCurrentProfile().enabled = enabled;
    }

    public void save() {
        getCurrentProfile().save();
    }

    public static class Profile {
        private String serverHost = "";
        private int serverPort = 2101;
        private String mountPoint = "";
        private String userName = "";
        private String password = "";
        private boolean enabled = true;
        private NetworkMode networkMode = NetworkMode.Network;

        void load(SharedPreferences prefs) {
            serverHost = prefs.getString("host", serverHost);
            serverPort = prefs.getInt("port", serverPort);
            mountPoint = prefs.getString("mount", mountPoint);
            userName = prefs.getString("user", userName);
            password = prefs.getString("password", password);
            enabled = prefs.getBoolean("enabled", enabled);
            networkMode = NetworkMode.valueOf(prefs.getString("networkMode", networkMode.name()));
        }

        public void save() {
            store().edit().putString("host", serverHost).putInt("port", serverPort).putString("mount", mountPoint)
                    .putString("user", userName).putString("password", password).putBoolean("enabled", enabled)
                    .putString("networkMode", networkMode.name()).apply();
        }

        public String getServerHost() {
            return serverHost;
        }

        public void setServerHost(String serverHost) {
            this.serverHost = serverHost;
        }

        public int getServerPort() {
            return serverPort;
        }

        public void setServerPort(int serverPort) {
            this.serverPort = serverPort;
        }

        public String getMountPoint() {
            return mountPoint;
        }

        public void setMountPoint(String mountPoint) {
            this.mountPoint = mountPoint;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
