package core.gnss.device.data;

import com.melvilor.coordconvert.tagBLHCoord;

/** Where a base station stands and how it takes that position. */
public class BasePosition {
    public BaseStartMode startMode = BaseStartMode.SINGLE;
    public final tagBLHCoord position = new tagBLHCoord();

    public void update(BasePosition other) {
        startMode = other.startMode;
        position.set(other.position);
    }
}
