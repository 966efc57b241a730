// Stand-in for the vendor CORS client SDK's client class (it lies here, beside the app.tps.rentalix callbacks it takes): an NTRIP 1 rover through the app's own NtripCasterClient.
package gnss.device.cors.client;

import com.melvilor.device.ntrip.BaseNtripClient;
import com.melvilor.device.ntrip.NetworkState;
import com.melvilor.device.ntrip.NtripCasterClient;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.ReceiverCallback;

/**
 * Wraps one NtripCasterClient at a time. The callbacks are read when an event arrives, not when
 * connect runs, so they may be set before or after connect; a null callback just drops that event.
 */
public class CorsClient {
    private ReceiverCallback receiverCallback = null;
    private ConnectionCallback connectionCallback = null;
    /**
     * Left at "", connect splits it into a single field, reports onConnected(false) and creates no
     * caster.
     */
    private String serverInfo = "";
    private NtripCasterClient caster = null;

    public void setReceiverCallback(ReceiverCallback callback) {
        receiverCallback = callback;
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        connectionCallback = callback;
    }

    /** The caster as "host:port:mountpoint:user:password". */
    public void setServerInfo(String info) {
        serverInfo = info;
    }

    public void connect() {
        // Drops any earlier caster first, so a repeated connect leaves only the new session
        // feeding the callbacks.
        disconnect();
        // The limit of 5 keeps any further colons inside the password: "h:2101:M:u:p:q" gives the
        // password "p:q".
        String[] parts = serverInfo.split(":", 5);
        if (parts.length < 5) {
            if (connectionCallback != null) {
                connectionCallback.onConnected(false);
            }
            return;
        }
        int port;
        try {
            port = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            // A port that is not a number becomes 0, and the caster is still built and started
            // with it.
            port = 0;
        }
        caster = new NtripCasterClient(parts[0], port, parts[2], parts[3], parts[4]);
        caster.setListener(new BaseNtripClient.Listener() {
            @Override
            public void onStateChanged(NetworkState state) {
                if (connectionCallback == null) {
                    return;
                }
                // Only these four states reach connectionCallback; every other state is ignored.
                if (state == NetworkState.NETWORK_STATE_LOGON_SUCCEED) {
                    connectionCallback.onConnected(true);
                } else if (state == NetworkState.NETWORK_STATE_LOGON_FAILLD || state == NetworkState.NETWORK_STATE_CONNECT_FAILLD) {
                    connectionCallback.onConnected(false);
                } else if (state == NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED) {
                    connectionCallback.onDisconnected();
                }
            }

            @Override
            public void onDataReceived(int msgType, byte[] data) {
                // msgType is ignored, and the whole array is handed on with its own length.
                if (receiverCallback != null) {
                    receiverCallback.onReceiverCallBack(data.length, data);
                }
            }
        });
        caster.connect();
    }

    public void disconnect() {
        if (caster != null) {
            // The listener is cleared before disconnecting, so states the old caster reports after
            // this no longer reach the callbacks.
            caster.setListener(null);
            caster.disconnect();
            caster = null;
        }
    }

    public void sendData(int length, byte[] data) {
        if (caster != null) {
            // copyOf cuts data to length, pads with zero bytes when length is larger, and throws
            // on a negative length. Nothing is sent while no caster exists.
            caster.sendBytes(java.util.Arrays.copyOf(data, length));
        }
    }

    public void sendString(String text) {
        if (caster != null) {
            caster.sendString(text);
        }
    }
}
