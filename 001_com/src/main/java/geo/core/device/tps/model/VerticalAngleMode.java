package geo.core.device.tps.model;

/** How a vertical angle is counted: from the zenith or from the horizon, either way round (LR). */
public enum VerticalAngleMode {
    TYPE_VERTICAL(0, "Zenith"),
    TYPE_HORIZONTAL(1, "Horizon"),
    TYPE_VERTICAL_LR(2, "Zenith, left"),
    TYPE_HORIZONTAL_LR(3, "Horizon, left");

    private final int value;
    private final String name;

    VerticalAngleMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** The face shown after a vertical angle: I for a zenith angle below 180, II from there on. */
    public String getUnitSymbol(double zenith) {
        double z = ((zenith % 360.0) + 360.0) % 360.0;
        return z < 180.0 ? " I" : " II";
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * A zenith angle (degrees) in this mode: as it is, from the horizon (90 - z), or counted the
     * other way round (360 - z, z - 90).
     */
    public double convertAngle(double zenith) {
        switch (this) {
            case TYPE_HORIZONTAL:
                return 90.0 - zenith;
            case TYPE_VERTICAL_LR:
                return 360.0 - zenith;
            case TYPE_HORIZONTAL_LR:
                return zenith - 90.0;
            default:
                return zenith;
        }
    }

    /** Unknown values give TYPE_VERTICAL. */
    public static VerticalAngleMode fromValue(int value) {
        for (VerticalAngleMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return TYPE_VERTICAL;
    }
}
