/*
 * NTRIP (rev. 1) client: asks the caster for a mount point with the profile's account, and after
 * "ICY 200 OK" hands every byte of the correction stream to its listener. Position sentences
 * (GGA) go up the same socket.
 */
package com.melvilor.device.ntrip;

import android.net.Network;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * It holds one caster connection at a time. connect starts a daemon reader thread that sends the
 * request, checks the reply's status line and then streams data until the socket ends. Meanwhile
 * the caller's thread can write position sentences up the same socket through sendBytes.
 */
public class NtripCasterClient extends BaseNtripClient {
    private final String host;
    private final int port;
    private final String mountPoint;
    private final String username;
    private final String password;
    private Network network = null;
    private Socket socket = null;
    /**
     * It is volatile because the reader thread writes it while the caller's thread reads it in
     * connect, isConnected and sendBytes.
     */
    private volatile boolean connected = false;

    public NtripCasterClient(String host, int port, String mountPoint, String username, String password) {
        this.host = host;
        this.port = port;
        this.mountPoint = mountPoint;
        this.username = username;
        this.password = password;
    }

    @Override
    public NtripMode getMode() {
        return NtripMode.MODE_NTRIP;
    }

    @Override
    public void connect() {
        // A repeated connect while logged on or still connecting returns without starting another
        // reader thread.
        if (connected || state == NetworkState.NETWORK_STATE_CONNECT_ING) {
            return;
        }
        // The state is set before the thread starts, so the guard above already sees CONNECT_ING
        // on a quick second call.
        setState(NetworkState.NETWORK_STATE_CONNECT_ING);
        Thread reader = new Thread(this::run, "ntrip-client");
        reader.setDaemon(true);
        reader.start();
    }

    private void run() {
        Socket s = null;
        try {
            // With a network from setNetwork, the socket is bound to it through that network's
            // socket factory; otherwise a plain socket uses the default route.
            s = network != null ? network.getSocketFactory().createSocket() : new Socket();
            // The socket is stored before connecting so that disconnect can close it, which makes
            // a blocked connect or read in the reader thread end with an exception.
            socket = s;
            // The connect timeout is 10000 ms; a timeout raises an IOException, which ends in
            // CONNECT_FAILLD below.
            s.connect(new InetSocketAddress(host, port), 10000);
            // NO_WRAP keeps the Base64 text on one line, so no line break lands inside the
            // Authorization header.
            String auth = Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String request = "GET /" + mountPoint + " HTTP/1.0\r\n"
                    + "User-Agent: NTRIP SurveyorClient/1.0\r\n"
                    + "Accept: */*\r\n"
                    + "Authorization: Basic " + auth + "\r\n\r\n";
            OutputStream out = s.getOutputStream();
            out.write(request.getBytes(StandardCharsets.US_ASCII));
            out.flush();

            InputStream in = s.getInputStream();
            String status = readLine(in);
            // It accepts the rev. 1 "ICY 200" reply and HTTP/1.0 or HTTP/1.1 200 replies. Any
            // other first line, or a stream that ends before one arrives, reports LOGON_FAILLD.
            // The finally block still runs after this return.
            if (status == null || !(status.startsWith("ICY 200") || status.startsWith("HTTP/1.0 200") || status.startsWith("HTTP/1.1 200"))) {
                s.close();
                setState(NetworkState.NETWORK_STATE_LOGON_FAILLD);
                return;
            }
            // An ICY reply carries the data right after the status line. An HTTP reply has header
            // lines up to an empty one, and these are read and dropped so none of them reach the
            // listener.
            if (!status.startsWith("ICY")) {
                String header;
                while ((header = readLine(in)) != null && !header.isEmpty()) {
                    // HTTP headers of a rev. 2 caster are skipped
                }
            }
            // connected is set before the state callback, so a listener that sends from
            // onStateChanged finds the client already connected.
            connected = true;
            setState(NetworkState.NETWORK_STATE_LOGON_SUCCEED);
            // Each read is copied to an array of exactly count bytes, so the listener gets its own
            // data while the 4096-byte buffer is reused. A read of -1, when the caster closes,
            // ends the loop.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                if (listener != null) {
                    listener.onDataReceived(0, Arrays.copyOf(buffer, count));
                }
            }
        } catch (IOException e) {
            // A failure before logon reports CONNECT_FAILLD and returns. A failure after logon
            // falls through to the disconnect report below.
            if (!connected) {
                setState(NetworkState.NETWORK_STATE_CONNECT_FAILLD);
                return;
            }
        } finally {
            closeQuietly(s);
        }
        // This is reached when the stream ends or a read fails after logon. DISCONNECT_SUCCEED is
        // reported only if connected was still true, so after disconnect() has cleared it no
        // second report follows.
        boolean wasConnected = connected;
        connected = false;
        if (wasConnected) {
            setState(NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED);
        }
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Reads one CR LF ended line of the caster's answer header. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        // It reads one byte at a time so nothing past the header line is consumed, leaving the
        // correction bytes for the buffered loop. Each byte becomes one char.
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                // The CR is stripped, so "ICY 200 OK\r\n" gives "ICY 200 OK" and a bare CR LF
                // gives "", which ends the header loop.
                return line.toString().replace("\r", "");
            }
            line.append((char) b);
        }
        // At end of stream a partial line is returned as it is; null is returned only when no byte
        // was read.
        return line.length() > 0 ? line.toString() : null;
    }

    /**
     * The listener is called on whichever thread changes the state: the reader thread or the
     * caller's.
     */
    private void setState(NetworkState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    @Override
    public void disconnect() {
        // connected is cleared before closing, so the reader thread, when woken by the closed
        // socket, exits without reporting a second disconnect.
        connected = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        setState(NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onTick() {
    }

    @Override
    public boolean sendBytes(byte[] buff) {
        if (buff == null || buff.length == 0 || !connected) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(buff);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean sendString(String str) {
        return sendBytes(str.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public void setNetwork(Network network) {
        this.network = network;
    }
}
