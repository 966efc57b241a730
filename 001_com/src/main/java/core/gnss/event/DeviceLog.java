/*
 * Tells the screens what a driver read from the receiver, as EventBus events: laser distances,
 * changes of recording and tracking state, and messages a screen waits for by number.
 */
package core.gnss.event;

import de.greenrobot.event.EventBus;
import event.notify.device.LaserDistanceEvent;
import lib.gnss.event.ConfigParamEvent;

public class DeviceLog {
    /** A laser shot with its status and the fused sentence the engine made of it. */
    public static void notifyLaserResult(int status, double meter, String log) {
        EventBus.getDefault().post(new LaserDistanceEvent(meter, status, log));
    }

    /** A laser distance with no sentence (the shot could not be fused or the laser is off). */
    public static void notifyLaserDistance(double meter) {
        EventBus.getDefault().post(new LaserDistanceEvent(meter, 1, ""));
    }

    public static void notifyRecordStatus() {
        EventBus.getDefault().post(new DataUpdateEvent());
    }

    public static void notifySatelliteSystems() {
        EventBus.getDefault().post(new DataUpdateEvent());
    }

    /** A reply line a screen waits for under this message number. */
    public static void notifyMessage(int type, String text) {
        EventBus.getDefault().post(new ConfigParamEvent(type, text));
    }
}
