package core.gnss.device.data;

import framework.gnss.core.model.NtripProfile;
import framework.gnss.core.model.SourceType;
import lib.gnss.device.model.NetworkMode;

/** Where the receiver's corrections come from: the network mode, link and protocol. */
public class NtripSource {
    public NetworkMode mode = NetworkMode.Network;
    public DataLinkType dataLink = DataLinkType.Network;
    public ProtocolItem protocol = new ProtocolItem("", 0);
    public final SourceConfig sourceConfig = new SourceConfig();
    public SourceType sourceType = SourceType.Network;
    /** The receiver's own CORS profile, and the one the app's client runs for it. */
    public final NtripProfile primaryProfile = new NtripProfile();
    public final NtripProfile extendProfile = new NtripProfile();

    public void setFrom(NtripSource other) {
        mode = other.mode;
        dataLink = other.dataLink;
        protocol = other.protocol;
        sourceConfig.setFrom(other.sourceConfig);
        sourceType = other.sourceType;
        primaryProfile.setFrom(other.primaryProfile);
        extendProfile.setFrom(other.extendProfile);
    }
}
