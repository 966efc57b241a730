package event.notify.device;

/** A distance the receiver's laser measured: metres, its status (0 good) and the raw laser sentence ("" when none). */
public class LaserDistanceEvent {
    private final double distance;
    private final int status;
    private final String laserValue;

    public LaserDistanceEvent(double distance, int status, String laserValue) {
        this.distance = distance;
        this.status = status;
        this.laserValue = laserValue;
    }

    public double getDistance() {
        return distance;
    }

    public int getStatus() {
        return status;
    }

    public String getLaserValue() {
        return laserValue;
    }
}
