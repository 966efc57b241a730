package lib.gnss.event;

/** The receiver's time moved on (one a position epoch). */
public class GpsTimeEvent {
}
