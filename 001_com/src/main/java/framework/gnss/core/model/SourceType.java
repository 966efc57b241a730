package framework.gnss.core.model;

/**
 * Which profile a rover's corrections come through: the receiver's own network link with the
 * primary profile, or the phone (Bluetooth) with the extend profile the app's client runs.
 */
public enum SourceType {
    Network,
    ExtendSource
}
