package lib.net.event;

/** The receiver reported its registration's effective time anew (kept in its device info). */
public class EffectiveTimeEvent {
}
