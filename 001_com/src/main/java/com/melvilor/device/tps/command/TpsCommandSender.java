package com.melvilor.device.tps.command;

import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.ConnectType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import app.tps.rentalix.CurrentTpsDevice;
import app.tps.rentalix.ReceiverCallback;

/**
 * The link to the total station: a TCP connection to the instrument, or a device driven through
 * its API (CurrentTpsDevice). Whatever the instrument sends goes to the current parser
 * (LaserManager.feed; a device's lines to LaserManager.processLine). A text command is written
 * as one line (CR LF added when it has no line end), except that a command written as hex byte
 * pairs ("43 30 36 37 03 0D 0A") is sent as those bytes.
 */
public class TpsCommandSender {
    private static final TpsCommandSender instance = new TpsCommandSender();

    private Socket socket = null;
    private OutputStream output = null;
    private ConnectType connectType = ConnectType.UNKNOWN;
    private volatile ConnectionResult state = ConnectionResult.NONE;
    private boolean enabled = true;

    public static TpsCommandSender getInstance() {
        return instance;
    }

    private final ReceiverCallback receiver = new ReceiverCallback() {
        @Override
        public void onReceiverCallBack(int length, byte[] buffer) {
            // The instrument answers: online, whichever parser (their feed methods don't say so) reads it.
            LaserManager.getInstance().online = true;
            LaserManager.getInstance().feed(buffer, length);
        }
    };

    /** A device hands over one whole line a call; the parser takes it as a line. */
    private final ReceiverCallback lineReceiver = new ReceiverCallback() {
        @Override
        public void onReceiverCallBack(int length, byte[] buffer) {
            LaserManager.getInstance().online = true;
            LaserManager.getInstance().processLine(new String(buffer, 0, length, StandardCharsets.UTF_8).trim());
        }
    };

    /** Connects to an instrument that listens on TCP (Wi-Fi). */
    public synchronized boolean connect(String host, int port) {
        stop();
        state = ConnectionResult.CONNECTING;
        try {
            Socket link = new Socket();
            link.connect(new InetSocketAddress(host, port), 5000);
            socket = link;
            output = link.getOutputStream();
            connectType = ConnectType.WIFI;
            state = ConnectionResult.SUCCESS;
            Thread reader = new Thread(() -> read(link), "tps-link");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            state = ConnectionResult.FAILED;
            return false;
        }
    }

    /**
     * Connects through a device's own API; its answers arrive as text lines. Only the custom
     * dialect hands the controller's requests to the device (text commands have no link to go
     * to), and its parser reads the device's "@TP" lines, so that dialect is chosen here.
     */
    public void connect(CurrentTpsDevice device) {
        stop();
        TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_CUSTOM);
        state = ConnectionResult.CONNECTING;
        connectType = device.getDeviceType();
        device.setReceiverCallback(lineReceiver);
        device.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void onConnected(boolean result) {
                state = result ? ConnectionResult.SUCCESS : ConnectionResult.FAILED;
            }

            @Override
            public void onDisconnected() {
                state = ConnectionResult.NONE;
            }
        });
        device.connect2();
    }

    private void read(Socket link) {
        byte[] data = new byte[4096];
        try {
            InputStream input = link.getInputStream();
            int n;
            while ((n = input.read(data)) > 0) {
                receiver.onReceiverCallBack(n, data);
            }
        } catch (IOException ignored) {
        }
        synchronized (this) {
            if (socket == link) {
                try {
                    link.close();
                } catch (IOException ignored) {
                }
                socket = null;
                output = null;
                state = ConnectionResult.NONE;
            }
        }
    }

    public synchronized void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        output = null;
        if (CurrentTpsDevice.getInstance() != null && CurrentTpsDevice.getInstance().isConnected()) {
            CurrentTpsDevice.getInstance().disconnect();
        }
        state = ConnectionResult.NONE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ConnectionResult getConnectionState() {
        return state;
    }

    public TpsDeviceInfo getDeviceInfo() {
        return new TpsDeviceInfo();
    }

    public ConnectType getConnectType() {
        return connectType;
    }

    public boolean isConnected() {
        return state == ConnectionResult.SUCCESS;
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    /** A robotic instrument: one whose device drives target recognition. */
    public boolean isRobot() {
        return CurrentTpsDevice.getInstance() != null && CurrentTpsDevice.getInstance().isAtrSupported();
    }

    public boolean sendCommand(String command) {
        if (command == null || command.isEmpty()) {
            return false;
        }
        String text = command.trim();
        if (text.matches("[0-9A-Fa-f]{2}( [0-9A-Fa-f]{2})*")) {
            String[] pairs = text.split(" ");
            byte[] bytes = new byte[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                bytes[i] = (byte) Integer.parseInt(pairs[i], 16);
            }
            return sendCommand(bytes);
        }
        // A text command goes out as one line.
        if (!command.endsWith("\n")) {
            command += "\r\n";
        }
        return sendCommand(command.getBytes(StandardCharsets.US_ASCII));
    }

    public synchronized boolean sendCommand(byte[] data) {
        if (!enabled || output == null) {
            return false;
        }
        try {
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            state = ConnectionResult.FAILED;
            return false;
        }
    }
}
