/*
 * The setting that points the fixed addresses of the receiver's camera, IMU and snapshot servers
 * (192.168.10.1, 192.168.4.1...) and of the image core's time server elsewhere, e.g. at this
 * machine. System property receiver.camera.hosts: entries "host[:port]=newHost[:newPort]"
 * separated by commas; an entry with a port wins over one without. Unset, addresses stay.
 */
package com.melvilor.device.laser;

import java.net.InetSocketAddress;
import java.net.URL;

public final class CameraHosts {
    public static final String PROPERTY = "receiver.camera.hosts";

    private CameraHosts() {
    }

    /** "newHost:newPort" for host and port (unchanged when no entry names them). */
    private static String map(String host, int port) {
        String hostOnly = null;
        String setting = System.getProperty(PROPERTY, "");
        for (String entry : setting.split(",")) {
            String[] pair = entry.trim().split("=");
            if (pair.length != 2) {
                continue;
            }
            if (pair[0].equals(host + ":" + port)) {
                return pair[1].contains(":") ? pair[1] : pair[1] + ":" + port;
            }
            if (pair[0].equals(host)) {
                hostOnly = pair[1].contains(":") ? pair[1] : pair[1] + ":" + port;
            }
        }
        return hostOnly != null ? hostOnly : host + ":" + port;
    }

    public static InetSocketAddress resolve(String host, int port) {
        String target = map(host, port);
        int colon = target.lastIndexOf(':');
        return new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
    }

    /** The URL with its host and port mapped. */
    public static String url(String url) {
        try {
            URL parsed = new URL(url);
            int port = parsed.getPort() < 0 ? parsed.getDefaultPort() : parsed.getPort();
            return new URL(parsed.getProtocol(), resolve(parsed.getHost(), port).getHostString(),
                    resolve(parsed.getHost(), port).getPort(), parsed.getFile()).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
