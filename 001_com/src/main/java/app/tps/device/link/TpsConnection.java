/*
 * Keeps one TCP link at a time, with the volatile socket field as the mark of which worker thread
 * owns the current link. connect calls close and then starts a daemon worker. The worker publishes
 * its socket, sends the login through send and reads until the stream ends or fails. close and a
 * new connect clear or replace that field, so an older worker can tell that it is stale and exits
 * quietly. onConnected and onDisconnected run on the worker thread, not on the main thread.
 */
package app.tps.device.link;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.ReceiverCallback;

/**
 * A TCP link to a remote survey service. The address is "host:port:user:service:password"; once
 * the socket is up, the link logs on with "@LOGIN,user,service,password" and then hands every
 * byte it reads to the receiver, on the main thread. connect works on its own thread and reports
 * through the connection callback.
 */
public class TpsConnection {
    private String host = "";
    private int port = 0;
    private String login = "";
    private ConnectionCallback connectionCallback = null;
    private ReceiverCallback receiverCallback = null;
    private volatile Socket socket = null;
    private volatile boolean running = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setServerAddress(String address) {
        // The -1 limit keeps empty trailing fields, so "h:8000:u::" gives user "u" and an empty
        // service and password. Missing fields become empty strings, and a port that is not a
        // number throws NumberFormatException.
        String[] fields = address.split(":", -1);
        host = fields.length > 0 ? fields[0] : "";
        port = fields.length > 1 ? Integer.parseInt(fields[1].trim()) : 0;
        String user = fields.length > 2 ? fields[2] : "";
        String service = fields.length > 3 ? fields[3] : "";
        String password = fields.length > 4 ? fields[4] : "";
        login = "@LOGIN," + user + "," + service + "," + password + "\r\n";
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        connectionCallback = callback;
    }

    public void setReceiverCallback(ReceiverCallback callback) {
        receiverCallback = callback;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public boolean isRunning() {
        return running;
    }

    public void connect() {
        // Closing first nulls the shared socket, so the previous worker sees that its link is no
        // longer current and ends without calling onDisconnected.
        close();
        running = true;
        Thread worker = new Thread(this::run, "tps-remote-link");
        worker.setDaemon(true);
        worker.start();
    }

    private void run() {
        Socket link = new Socket();
        try {
            link.connect(new InetSocketAddress(host, port), 5000);
            // The socket is published before the login because send reads it from this field.
            socket = link;
            if (!send(login)) {
                throw new IOException("login not sent");
            }
        } catch (IOException e) {
            // Clears the field only while it still holds this link, since a close or connect in
            // the meantime may have replaced it.
            if (socket == link) {
                socket = null;
            }
            try {
                link.close();
            } catch (IOException ignored) {
            }
            running = false;
            report(false);
            return;
        }
        report(true);
        byte[] data = new byte[4096];
        try {
            InputStream input = link.getInputStream();
            int n;
            // The loop ends when read returns -1 at end of stream, or through the catch when close
            // shuts the socket under a blocked read.
            while ((n = input.read(data)) > 0) {
                ReceiverCallback receiver = receiverCallback;
                if (receiver != null) {
                    // The screens write their views from the receiver, so it runs on the main thread.
                    final byte[] chunk = java.util.Arrays.copyOf(data, n);
                    final int length = n;
                    mainHandler.post(() -> receiver.onReceiverCallBack(length, chunk));
                }
            }
        } catch (IOException ignored) {
        }
        try {
            link.close();
        } catch (IOException ignored) {
        }
        // Only the worker whose link is still current reports the drop, so a deliberate close
        // gives no onDisconnected.
        if (socket == link) {
            running = false;
            socket = null;
            ConnectionCallback callback = connectionCallback;
            if (callback != null) {
                callback.onDisconnected();
            }
        }
    }

    private void report(boolean connected) {
        ConnectionCallback callback = connectionCallback;
        if (callback != null) {
            callback.onConnected(connected);
        }
    }

    public boolean send(String text) {
        // The local copy keeps a concurrent close from nulling the socket between the check and
        // the write.
        Socket s = socket;
        if (s == null) {
            return false;
        }
        try {
            OutputStream output = s.getOutputStream();
            output.write(text.getBytes(StandardCharsets.UTF_8));
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        running = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
