package geo.core.event;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.DistanceResult;

/**
 * Hands what the total-station parsers read to the screens, as one Event posted on the app's
 * EventBus (subscribers: onEventMainThread(TpsDataNotifier.Event)).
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

        Event(int type) {
            this.type = type;
        }
    }

    public static void notifyAngle(double horizontalAngle, double verticalAngle) {
        Event event = new Event(TYPE_ANGLE);
        event.first = horizontalAngle;
        event.second = verticalAngle;
        EventBus.getDefault().post(event);
    }

    public static void notifyTilt(double x, double y) {
        Event event = new Event(TYPE_TILT);
        event.first = x;
        event.second = y;
        EventBus.getDefault().post(event);
    }

    public static void notifyDistance(DistanceResult result) {
        Event event = new Event(TYPE_DISTANCE);
        event.distance = result;
        EventBus.getDefault().post(event);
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
