package core.gnss.device.model;

/** Transmit power of the receiver's radio. */
public enum RadioPower {
    Low,
    Medium,
    High
}
