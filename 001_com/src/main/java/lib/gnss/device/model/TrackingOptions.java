package lib.gnss.device.model;

/** Tracking options handed along with TrackingConfig. */
public class TrackingOptions {
}
