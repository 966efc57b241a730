package lib.tps.event;

import geo.core.event.TpsDataNotifier;

/** The total station's tilt on two axes (TpsDataNotifier.notifyTilt), shown by the compass. */
public class CompassEvent extends TpsDataNotifier.Event {
    public CompassEvent(double x, double y) {
        super(TpsDataNotifier.TYPE_TILT);
        first = x;
        second = y;
    }

    public double getAngleX() {
        return first;
    }

    public double getAngleY() {
        return second;
    }
}
