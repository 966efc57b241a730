/*
 * A TCP link to a device's stream server (the receiver's camera and video streams): connects to
 * "host:port" (through the camera-hosts setting, so fixed receiver addresses can point at this
 * machine), hands every read to the ReceiverCallback and reports the link to the
 * ConnectionCallback. Subclasses tune it through the protected settings.
 */
package app.tps.rentalix;

import com.melvilor.device.laser.CameraHosts;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DeviceSession {
    private String host = "";
    private int port;
    private ConnectionCallback connectionCallback;
    private ReceiverCallback receiverCallback;
    private volatile Socket socket;
    private volatile boolean running;

    /** Bytes read at most per callback. */
    protected int getBufferSize() {
        return 64 * 1024;
    }

    /** The socket's receive buffer; 0 keeps the system's. */
    protected int getReceiveBufferSize() {
        return 0;
    }

    /** Reads shorter than this wait for more bytes before the callback. */
    protected int getMinPacketSize() {
        return 0;
    }

    /** Pause after each send, in milliseconds. */
    protected int getSendInterval() {
        return 0;
    }

    /** Whether reads go to the callback as they come (the only mode these streams use). */
    protected boolean isRawMode() {
        return true;
    }

    /** Read timeout in milliseconds; 0 waits for ever. */
    protected int getReadTimeout() {
        return 0;
    }

    /** Connect timeout in milliseconds; 0 waits for the system's. */
    protected int getConnectTimeout() {
        return 5000;
    }

    /** Whether this end connects (true) rather than listens. */
    protected boolean isClient() {
        return true;
    }

    /** Heartbeat period in milliseconds; 0 sends none. */
    protected int getHeartbeatInterval() {
        return 0;
    }

    /** "host:port". */
    public void setAddress(String address) {
        int colon = address == null ? -1 : address.lastIndexOf(':');
        host = colon < 0 ? "" : address.substring(0, colon);
        port = colon < 0 ? 0 : Integer.parseInt(address.substring(colon + 1).trim());
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        connectionCallback = callback;
    }

    public void setReceiverCallback(ReceiverCallback callback) {
        receiverCallback = callback;
    }

    public boolean isConnected() {
        Socket link = socket;
        return link != null && link.isConnected() && !link.isClosed();
    }

    /** Connects on a thread of its own, then reads until disconnect or the link drops. */
    public synchronized void connect() {
        disconnect();
        running = true;
        new Thread(this::run, "device-session-" + host + ":" + port).start();
    }

    private void run() {
        Socket link = new Socket();
        try {
            if (getReceiveBufferSize() > 0) {
                link.setReceiveBufferSize(getReceiveBufferSize());
            }
            link.connect(CameraHosts.resolve(host, port), getConnectTimeout());
            link.setSoTimeout(getReadTimeout());
            socket = link;
        } catch (Exception e) {
            running = false;
            if (connectionCallback != null) connectionCallback.onConnected(false);
            return;
        }
        if (connectionCallback != null) connectionCallback.onConnected(true);
        byte[] buffer = new byte[getBufferSize()];
        try {
            InputStream in = link.getInputStream();
            int filled = 0;
            for (int n; running && (n = in.read(buffer, filled, buffer.length - filled)) > 0; ) {
                filled += n;
                if (filled >= getMinPacketSize() || filled == buffer.length) {
                    if (receiverCallback != null) receiverCallback.onReceiverCallBack(filled, buffer);
                    filled = 0;
                }
            }
        } catch (Exception ignored) {
        }
        boolean dropped;
        synchronized (this) {
            dropped = running && socket == link;
            if (socket == link) disconnect();
        }
        if (dropped && connectionCallback != null) connectionCallback.onDisconnected();
    }

    public boolean send(int length, byte[] data) {
        Socket link = socket;
        if (link == null) {
            return false;
        }
        try {
            OutputStream out = link.getOutputStream();
            out.write(data, 0, length);
            out.flush();
            if (getSendInterval() > 0) {
                Thread.sleep(getSendInterval());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void disconnect() {
        running = false;
        Socket link = socket;
        socket = null;
        if (link != null) {
            try {
                link.close();
            } catch (Exception ignored) {
            }
        }
    }
}
