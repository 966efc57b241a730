package geo.core.device.tps.model;

/** How a vertical angle is counted: from the zenith or from the horizon, either way round (LR). */
public enum VerticalAngleMode {
    TYPE_VERTICAL(0),
    TYPE_HORIZONTAL(1),
    TYPE_VERTICAL_LR(2),
    TYPE_HORIZONTAL_LR(3);

    private final int value;

    VerticalAngleMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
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
