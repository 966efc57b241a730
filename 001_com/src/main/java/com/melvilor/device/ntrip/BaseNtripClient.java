/*
 * A correction client run by the app: it connects, reports its state and hands the correction
 * bytes it gets to its listener. NtripManager ticks it once a second.
 */
package com.melvilor.device.ntrip;

import android.net.Network;

import gnss.device.cors.model.CoordinateSystemType;

public abstract class BaseNtripClient {
    public interface Listener {
        void onStateChanged(NetworkState state);

        void onDataReceived(int msgType, byte[] data);
    }

    protected NetworkState state = NetworkState.NETWORK_STATE_NULL;
    protected Listener listener = null;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public NetworkState getState() {
        return state;
    }

    /** Datum the corrections are asked in, for services that offer several. */
    public void setCoordinateSystem(CoordinateSystemType type) {
    }

    public abstract NtripMode getMode();

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract void onTick();

    public abstract boolean sendBytes(byte[] buff);

    public abstract boolean sendString(String str);

    /** The network to open sockets on (null: the default one). */
    public abstract void setNetwork(Network network);
}
