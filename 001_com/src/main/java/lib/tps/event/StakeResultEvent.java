package lib.tps.event;

import geo.core.device.tps.model.DistanceResult;
import geo.core.event.TpsDataNotifier;

/** A distance shot of the total station (TpsDataNotifier.notifyDistance); null result for a failed shot. */
public class StakeResultEvent extends TpsDataNotifier.Event {
    public StakeResultEvent(DistanceResult result) {
        super(TpsDataNotifier.TYPE_DISTANCE);
        distance = result;
    }

    public DistanceResult getDistanceResult() {
        return distance;
    }
}
