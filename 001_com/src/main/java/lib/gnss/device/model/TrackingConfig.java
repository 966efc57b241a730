package lib.gnss.device.model;

/** Signals a receiver is asked to track, handed to a command set's tracking builder. */
public class TrackingConfig {
}
