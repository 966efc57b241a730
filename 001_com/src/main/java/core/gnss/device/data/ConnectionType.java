package core.gnss.device.data;

/** How a receiver reaches the internet for corrections: its own SIM or a Wi-Fi network. */
public enum ConnectionType {
    TYPE_SIM,
    TYPE_WIFI
}
