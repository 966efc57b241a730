/*
 * A TCP client of one of the receiver's camera sockets: connects (over Wi-Fi when there is one)
 * to the address that the camera-hosts setting gives, and hands every read to the listener as
 * its type, reconnecting after a second until closed.
 */
package evlarex;

import com.melvilor.device.laser.CameraHosts;

import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

public abstract class SocketClient extends NetworkBinder implements Runnable {
    private final String host;
    private final int port;
    private final int type;
    private final ImageDataListener listener;
    private volatile boolean closed;

    protected SocketClient(String host, int port, int type, ImageDataListener listener) {
        this.host = host;
        this.port = port;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[64 * 1024];
        while (!closed) {
            try {
                socket = new Socket();
                if (AppContext.context != null) {
                    bindToWifi();
                }
                socket.connect(CameraHosts.resolve(host, port), 5000);
                LogUtil.info("connected " + host + ":" + port);
                InputStream in = socket.getInputStream();
                for (int n; !closed && (n = in.read(buffer)) > 0; ) {
                    listener.onImageClientData(type, Arrays.copyOf(buffer, n));
                }
            } catch (Exception e) {
                LogUtil.error(host + ":" + port + " -> " + e.getMessage());
            }
            closeSocket();
            if (!closed) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
    }

    public void close() {
        closed = true;
        closeSocket();
    }
}
