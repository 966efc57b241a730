package com.melvilor.device.command;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvilor.base.AppUtils;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;

/** The receiver session: which model variant answered, and immediate sends on its link. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private boolean tiltSurvey = false;
    private boolean pppEnabled = false;

    public static SessionManager getInstance() {
        return instance;
    }

    /** Model the receiver link reported. */
    public CommandSupport getModelType() {
        return CommandSender.getInstance().getDeviceModel();
    }

    public void setModelType(CommandSupport modelType) {
        CommandSender.getInstance().setDeviceModel(modelType);
    }

    /** Positions are taken by tilt survey (camera/laser) rather than at the pole tip. */
    public void setTiltSurvey(boolean tiltSurvey) {
        this.tiltSurvey = tiltSurvey;
    }

    public boolean isTiltSurvey() {
        return tiltSurvey;
    }

    /** The receiver takes PPP corrections instead of RTK. */
    public void setPppEnabled(boolean pppEnabled) {
        this.pppEnabled = pppEnabled;
    }

    public boolean isPppEnabled() {
        return pppEnabled;
    }

    /** The phone's data network, which the correction client needs. */
    public NetworkStatus getNetworkState() {
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) AppUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        return new NetworkStatus(info != null && info.isAvailable(), info != null && info.isConnected());
    }

    /** State of the receiver link. */
    public ConnectionResult getConnectionResult() {
        return CommandSender.getInstance().getConnectionResult();
    }

    /** Opens the receiver link again at the address it last had. */
    public boolean reconnect() {
        return CommandSender.getInstance().reconnect();
    }

    public static class NetworkStatus {
        private final boolean available;
        private final boolean connected;

        NetworkStatus(boolean available, boolean connected) {
            this.available = available;
            this.connected = connected;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    public boolean sendCommand(String command) {
        return CommandSender.getInstance().sendCommand(command);
    }
}
