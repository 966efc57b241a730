/*
 * Runs the app's own correction client: connects to the caster the CORS profile names (or the one
 * setConnection gives), passes every correction byte on to the receiver link, and ticks the client
 * once a second while it runs.
 */
package com.melvilor.device.ntrip;

import com.melvilor.device.command.CommandSender;
import com.melvilor.software.settings.CorsProfileManager;

import java.util.Timer;
import java.util.TimerTask;

import framework.gnss.core.model.NtripProfile;

public class NtripManager implements BaseNtripClient.Listener {
    private static final NtripManager instance = new NtripManager();
    private final NtripProfile profile = new NtripProfile();
    private BaseNtripClient client = null;
    private Timer ticker = null;
    private long receivedBytes = 0;
    private String expiredTime = "";

    public static NtripManager getInstance() {
        return instance;
    }

    public synchronized void setConnection(CorsConnectMode mode, String host, int port, String mountPoint, String username, String password) {
        profile.connectMode = mode;
        profile.host = host;
        profile.port = port;
        profile.mountPoint = mountPoint;
        profile.username = username;
        profile.password = password;
    }

    /** The same, with the operator CORS service's address and account. */
    public synchronized void setConnection(CorsConnectMode mode, String host, int port, String mountPoint, String username, String password,
                                           NtripProfile.Value endpoint, NtripProfile.Value account) {
        setConnection(mode, host, port, mountPoint, username, password);
        profile.endpoint.setValue(endpoint.getValue());
        profile.account.setValue(account.getValue());
    }

    /** When the CORS subscription runs out, as its account service said ("" while none has). */
    public synchronized String getExpiredTime() {
        return expiredTime;
    }

    /** Takes the connection from the current CORS profile, and restarts a running client with it. */
    public synchronized void reload() {
        boolean running = isRunning();
        stop();
        profile.setFrom(CorsProfileManager.getCurrentProfile());
        if (running) {
            start();
        }
    }

    public synchronized CorsConnectMode getConnectMode() {
        return profile.connectMode;
    }

    /** Starts the client for the connect mode; false for a mode the app does not run itself. */
    public synchronized boolean start() {
        stop();
        switch (profile.connectMode) {
            case CORS_CONNECT_MODE_NTRIP:
            case CORS_CONNECT_MODE_NTRIP_JIEBO:
                client = new NtripCasterClient(profile.host, profile.port, profile.mountPoint, profile.username, profile.password);
                break;
            case NTRIP_ALLYNAV:
                client = new AllyNavNtripClient();
                break;
            default:
                return false;
        }
        receivedBytes = 0;
        client.setListener(this);
        client.connect();
        final BaseNtripClient ticked = client;
        ticker = new Timer("ntrip-tick", true);
        ticker.schedule(new TimerTask() {
            @Override
            public void run() {
                ticked.onTick();
            }
        }, 1000, 1000);
        return true;
    }

    public synchronized void stop() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        if (client != null) {
            client.setListener(null);
            client.disconnect();
            client = null;
        }
    }

    public synchronized boolean isRunning() {
        return client != null;
    }

    public synchronized NetworkState getState() {
        return client != null ? client.getState() : NetworkState.NETWORK_STATE_NULL;
    }

    /** Correction bytes passed to the receiver since the client started. */
    public synchronized long getReceivedBytes() {
        return receivedBytes;
    }

    /** Sends the rover's position sentence up to the caster (needed by network-RTK mount points). */
    public synchronized boolean sendGga(String sentence) {
        return client != null && client.sendString(sentence.endsWith("\r\n") ? sentence : sentence + "\r\n");
    }

    @Override
    public void onStateChanged(NetworkState state) {
    }

    @Override
    public void onDataReceived(int msgType, byte[] data) {
        synchronized (this) {
            receivedBytes += data.length;
        }
        CommandSender.getInstance().sendCommand(data);
    }
}
