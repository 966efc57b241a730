package core.gnss.device.data;

import lib.gnss.device.model.NetworkMode;

/** Where the receiver's corrections come from: the network mode, link and protocol. */
public class NtripSource {
    public NetworkMode mode = NetworkMode.Network;
    public DataLinkType dataLink = DataLinkType.Network;
    public ProtocolItem protocol = new ProtocolItem("", 0);
    public final SourceConfig sourceConfig = new SourceConfig();

    public void setFrom(NtripSource other) {
        mode = other.mode;
        dataLink = other.dataLink;
        protocol = other.protocol;
        sourceConfig.setFrom(other.sourceConfig);
    }
}
