package geo.core.device.tps.model;

/** Which way horizontal angles count: clockwise (right) or counter-clockwise (left). */
public enum HorizontalAngleMode {
    TYPE_RIGHT(0),
    TYPE_LEFT(1);

    private final int value;

    HorizontalAngleMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give TYPE_RIGHT. */
    public static HorizontalAngleMode fromValue(int value) {
        return value == TYPE_LEFT.value ? TYPE_LEFT : TYPE_RIGHT;
    }
}
