/*
 * Holds the receiver's network correction source and converts it both ways to the NetworkParam
 * that the data-link screen edits. Both setFrom overloads copy value by value into this instance's
 * own final Wifi.
 */
package core.gnss.device.data;

import core.gnss.config.datalink.NetworkParam;
import core.gnss.config.datalink.NetworkType;

/** A receiver's own network correction source: how it gets online and which caster it asks. */
public class SourceConfig {
    public ConnectionType connectionType = ConnectionType.TYPE_SIM;
    public final Wifi wifi = new Wifi();
    public String host = "";
    /**
     * 2101 is the usual port of an NTRIP caster.
     */
    public int port = 2101;
    public String user = "";
    public String password = "";
    public String mountPoint = "";

    public static class Wifi {
        public String ssid = "";
        public String password = "";
    }

    public void setFrom(SourceConfig other) {
        // wifi is final, so it is refilled field by field rather than replaced.
        connectionType = other.connectionType;
        wifi.ssid = other.wifi.ssid;
        wifi.password = other.wifi.password;
        host = other.host;
        port = other.port;
        user = other.user;
        password = other.password;
        mountPoint = other.mountPoint;
    }

    /** Takes the network link as the data-link screen (EditBaseDataLinkParamActivity) edits it. */
    public void setFrom(NetworkParam link) {
        // Only TYPE_WIFI maps to Wi-Fi, and every other network type becomes SIM. A round trip
        // through toNetworkParam therefore turns any non-Wi-Fi type into TYPE_SIM.
        connectionType = link.networkType == NetworkType.TYPE_WIFI ? ConnectionType.TYPE_WIFI : ConnectionType.TYPE_SIM;
        wifi.ssid = link.wifi.name;
        wifi.password = link.wifi.password;
        host = link.address;
        port = link.port;
        user = link.user;
        password = link.password;
        mountPoint = link.mountPoint;
    }

    /** The source as the data-link screen edits it. */
    public NetworkParam toNetworkParam() {
        NetworkParam link = new NetworkParam();
        // This is the reverse mapping: anything that is not TYPE_WIFI is written as TYPE_SIM.
        link.networkType = connectionType == ConnectionType.TYPE_WIFI ? NetworkType.TYPE_WIFI : NetworkType.TYPE_SIM;
        link.wifi.name = wifi.ssid;
        link.wifi.password = wifi.password;
        link.address = host;
        link.port = port;
        link.user = user;
        link.password = password;
        link.mountPoint = mountPoint;
        return link;
    }
}
