package framework.gnss.core.model;

import com.melvilor.device.ntrip.CorsConnectMode;

import core.gnss.device.data.DataLinkType;

/** A correction caster account: where it is, which mount point, and how the app connects. */
public class NtripProfile {
    public String host = "";
    public int port = 2101;
    public String mountPoint = "";
    public String username = "";
    public String password = "";
    public CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;
    /** Link the receiver takes this profile's corrections over. */
    public DataLinkType dataLinkType = DataLinkType.Network;

    public void setDataLinkType(DataLinkType dataLinkType) {
        this.dataLinkType = dataLinkType;
    }

    public void setFrom(NtripProfile other) {
        host = other.host;
        port = other.port;
        mountPoint = other.mountPoint;
        username = other.username;
        password = other.password;
        connectMode = other.connectMode;
        dataLinkType = other.dataLinkType;
    }
}
