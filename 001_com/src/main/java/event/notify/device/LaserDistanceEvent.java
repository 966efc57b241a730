package event.notify.device;

/**
 * A distance the receiver's laser measured: metres, its status (0 good), the raw laser sentence
 * ("" when none) and the laser's attitude in degrees (zero from lasers that report none).
 */
public class LaserDistanceEvent {
    private final double distance;
    private final int status;
    private final String data;
    private final double pitch;
    private final double roll;
    private final double yaw;

    public LaserDistanceEvent(double distance, int status, String data) {
        this(distance, status, data, 0, 0, 0);
    }

    public LaserDistanceEvent(double distance, int status, String data, double pitch, double roll, double yaw) {
        this.distance = distance;
        this.status = status;
        this.data = data;
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public double getDistance() {
        return distance;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getYaw() {
        return yaw;
    }
}
