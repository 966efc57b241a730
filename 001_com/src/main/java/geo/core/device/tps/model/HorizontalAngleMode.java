package geo.core.device.tps.model;

/** Which way horizontal angles count: clockwise (right) or counter-clockwise (left). */
public enum HorizontalAngleMode {
    TYPE_RIGHT(0, "Right"),
    TYPE_LEFT(1, "Left");

    private final int value;
    private final String name;

    HorizontalAngleMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** A clockwise reading (degrees) as this mode counts it. */
    public double convertAngle(double clockwise) {
        return this == TYPE_LEFT ? (360.0 - clockwise) % 360.0 : clockwise;
    }

    /** The letter shown after an angle: R clockwise, L counter-clockwise. */
    public String getUnitSymbol() {
        return this == TYPE_LEFT ? "L" : "R";
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give TYPE_RIGHT. */
    public static HorizontalAngleMode fromValue(int value) {
        return value == TYPE_LEFT.value ? TYPE_LEFT : TYPE_RIGHT;
    }
}
