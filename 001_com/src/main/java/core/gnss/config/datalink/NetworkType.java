package core.gnss.config.datalink;

/** How the receiver itself gets online: its SIM card or a Wi-Fi network. */
public enum NetworkType {
    TYPE_SIM,
    TYPE_WIFI
}
