package core.gnss.event;

/** The driver's picture of the receiver changed (a reply was read into it). */
public class DataUpdateEvent {
}
