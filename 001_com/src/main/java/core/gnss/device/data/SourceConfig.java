package core.gnss.device.data;

/** A receiver's own network correction source: how it gets online and which caster it asks. */
public class SourceConfig {
    public ConnectionType connectionType = ConnectionType.TYPE_SIM;
    public final Wifi wifi = new Wifi();
    public String host = "";
    public int port = 2101;
    public String user = "";
    public String password = "";
    public String mountPoint = "";

    public static class Wifi {
        public String ssid = "";
        public String password = "";
    }

    public void setFrom(SourceConfig other) {
        connectionType = other.connectionType;
        wifi.ssid = other.wifi.ssid;
        wifi.password = other.wifi.password;
        host = other.host;
        port = other.port;
        user = other.user;
        password = other.password;
        mountPoint = other.mountPoint;
    }
}
