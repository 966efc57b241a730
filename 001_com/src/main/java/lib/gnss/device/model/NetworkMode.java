package lib.gnss.device.model;

/** Correction source mode of a rover. */
public enum NetworkMode {
    Network,
    ExtendSource,
    PPP
}
