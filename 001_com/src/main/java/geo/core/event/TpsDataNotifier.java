package geo.core.event;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.DistanceResult;
import lib.tps.event.CompassEvent;
import lib.tps.event.PositionEvent;
import lib.tps.event.StakeResultEvent;

/**
 * Hands what the total-station parsers read to the screens, as one Event posted on the app's
 * EventBus (subscribers: onEventMainThread(TpsDataNotifier.Event)); angles, tilt and distance shots
 * go out as its subclasses PositionEvent, CompassEvent and StakeResultEvent, which screens may subscribe to alone.
 */
public class TpsDataNotifier {
    public static final int TYPE_ANGLE = 1;
    public static final int TYPE_DISTANCE = 2;
    public static final int TYPE_TILT = 3;
    public static final int TYPE_LOCK_STATE = 4;
    public static final int TYPE_MESSAGE = 5;

    public static class Event {
        public final int type;
        /** Angle: horizontal and vertical (degrees); tilt: x and y. */
        public double first;
        public double second;
        /** Null for a failed shot. */
        public DistanceResult distance;
        public int value;
        public String message;

        protected Event(int type) {
            this.type = type;
        }
    }

    public static void notifyAngle(double horizontalAngle, double verticalAngle) {
        EventBus.getDefault().post(new PositionEvent(horizontalAngle, verticalAngle));
    }

    public static void notifyTilt(double x, double y) {
        EventBus.getDefault().post(new CompassEvent(x, y));
    }

    public static void notifyDistance(DistanceResult result) {
        EventBus.getDefault().post(new StakeResultEvent(result));
    }

    public static void notifyLockState(int state) {
        Event event = new Event(TYPE_LOCK_STATE);
        event.value = state;
        EventBus.getDefault().post(event);
    }

    /** A state line, with its kind (0x40: the instrument's own message). */
    public static void notifyMessage(int kind, String line) {
        Event event = new Event(TYPE_MESSAGE);
        event.value = kind;
        event.message = line;
        EventBus.getDefault().post(event);
    }
}
