package core.gnss.device.model;

/** How the antenna height was measured: to the antenna phase centre, slant to its rim, or along the pole. */
public enum MeasureType {
    Vertical(0),
    Slant(1),
    Pole(2);

    private final int value;

    MeasureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give Vertical. */
    public static MeasureType fromValue(int value) {
        for (MeasureType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Vertical;
    }

    /** The name shown in reports. */
    public String getDisplayName() {
        return name();
    }
}
