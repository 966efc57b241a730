/*
 * The link to the GNSS receiver. Receivers reached over Wi-Fi or a serial bridge take a TCP
 * connection; sendCommand writes at once. Each line the receiver sends back goes to the driver in
 * use (DeviceManager.processGnssLine) and to the queued sender waiting for an answer; its position
 * sentences (GGA) also go up to the correction caster, which needs them for network RTK.
 */
package com.melvilor.device.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.melvilor.device.ntrip.NtripManager;

import com.melvilor.device.location.LocationManager;

import com.melvilor.splash.MenuType;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import app.tps.rentalix.NmeaReceiverBase;
import de.greenrobot.event.EventBus;
import lib.gnss.event.ConfigParamEvent;

public class CommandSender {
    private static final CommandSender instance = new CommandSender();
    private Socket socket = null;
    private OutputStream output = null;

    private String lastHost = null;
    private int lastPort = 0;
    private int solutionType = 0;
    private boolean setting = false;
    private boolean insMode = false;
    private CommandSupport deviceModel = CommandSupport.TYPE_MODEL_NULL;
    /** The receiver driven through an object of its own (GIM mini); null for the others. */
    private NmeaReceiverBase receiver = null;
    /** The last connect failed (cleared by the next connect or a disconnect). */
    private boolean failed = false;

    public static CommandSender getInstance() {
        return instance;
    }

    public synchronized boolean connect(String host, int port) {
        disconnect();
        lastHost = host;
        lastPort = port;
        try {
            Socket link = new Socket();
            link.connect(new InetSocketAddress(host, port), 5000);
            socket = link;
            output = link.getOutputStream();
            Thread reader = new Thread(() -> readLines(link), "gnss-link");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            failed = true;
            return false;
        }
    }

    /** Opens the link again at the last address (false when there was none or it failed). */
    public synchronized boolean reconnect() {
        return lastHost != null && connect(lastHost, lastPort);
    }

    public synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        output = null;
        failed = false;
    }

    /** Position solution the app asks of the receiver (0: receiver's own, 1: the app's choice). */
    public int getSolutionType() {
        return solutionType;
    }

    public void setSolutionType(int solutionType) {
        this.solutionType = solutionType;
    }

    /** Whether positions come tilt-compensated from the receiver's inertial unit. */
    public void setInsMode(boolean insMode) {
        this.insMode = insMode;
    }

    public boolean isInsMode() {
        return insMode;
    }

    /** A settings screen talks to the receiver; survey screens leave it alone meanwhile. */
    public void beginSetting() {
        setting = true;
    }

    public void endSetting() {
        setting = false;
    }

    public boolean isSetting() {
        return setting;
    }

    /** A receiver on the TCP link is reached over Wi-Fi. */
    public synchronized ConnectType getConnectType() {
        return socket != null ? ConnectType.WIFI : ConnectType.UNKNOWN;
    }

    /** State of the receiver link. */
    public ConnectionResult getConnectionResult() {
        return isConnected() ? ConnectionResult.SUCCESS : failed ? ConnectionResult.FAILED : ConnectionResult.NONE;
    }

    /** Model of the receiver on the link (TYPE_MODEL_NULL until one is known). */
    public NmeaReceiverBase getReceiver() {
        return receiver;
    }

    public CommandSupport getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(CommandSupport deviceModel) {
        this.deviceModel = deviceModel;
    }

    /** A menu screen that would talk to the receiver waits while a settings screen holds the link. */
    public boolean interceptMenu(MenuType menuType) {
        return setting;
    }

    /** Asks the receiver for its state again (the command set's queries), the INS state among it. */
    public void requestInsStatus() {
        CommandSender2.getInstance().sendCommands(CommandManager.getInstance().buildQueryCommands());
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /** Sends the command as it is (callers end text lines with CR LF; binary packets go one char a byte). */
    public boolean sendCommand(String command) {
        return sendCommand(command.getBytes(StandardCharsets.ISO_8859_1));
    }

    public synchronized boolean sendCommand(byte[] data) {
        if (output == null) {
            return false;
        }
        try {
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            disconnect();
            return false;
        }
    }

    /**
     * A reply to a settings command goes to the screens as a ConfigParamEvent: "@GECNtt;fields"
     * answers a configuration block of type tt (hex), posted with its fields; any other line but
     * an NMEA sentence is posted as text, without its "*XX" checksum.
     */
    private static void postReply(String line) {
        if (line.startsWith("@GECN") && line.length() >= 8 && line.charAt(7) == ';') {
            try {
                int type = Integer.parseInt(line.substring(5, 7), 16);
                EventBus.getDefault().post(new ConfigParamEvent(type, line.substring(8)));
            } catch (NumberFormatException ignored) {
            }
            return;
        }
        if (line.matches("^\\$[A-Z]{5},.*")) {
            return;
        }
        String text = line.matches(".*\\*[0-9A-Fa-f]{2}$") ? line.substring(0, line.length() - 3) : line;
        EventBus.getDefault().post(new ConfigParamEvent(ConfigParamEvent.TYPE_TEXT, text));
    }

    private void readLines(Socket link) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.ISO_8859_1));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                postReply(line);
                if (line.startsWith("$") && line.startsWith("GGA", 3)) {
                    NtripManager.getInstance().sendGga(line);
                }
                LocationManager.getInstance().processNmea(line);
                DeviceManager.getInstance().processGnssLine(line);
                CommandSender2.getInstance().onReply(line);
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (this) {
                if (socket == link) {
                    disconnect();
                }
            }
        }
    }
}
