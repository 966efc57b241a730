package lib.tps.event;

import geo.core.event.TpsDataNotifier;

/** The total station's angles (TpsDataNotifier.notifyAngle), for screens that subscribe to angles alone. */
public class PositionEvent extends TpsDataNotifier.Event {
    public PositionEvent(double horizontalAngle, double verticalAngle) {
        super(TpsDataNotifier.TYPE_ANGLE);
        first = horizontalAngle;
        second = verticalAngle;
    }

    public double getHorizontalAngle() {
        return first;
    }

    public double getVerticalAngle() {
        return second;
    }
}
