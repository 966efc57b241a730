package geo.core.device.tps.model;

/**
 * What the distance meter aims at. The value is also the position in the reflector-type list
 * (prism, sheet, none, then remote prism) and the number settings files store.
 */
public enum TargetType {
    TYPE_TARGET_PRISM(0, "Prism"),
    TYPE_TARGET_SHEET(1, "Sheet"),
    TYPE_TARGET_REFLECTORLESS(2, "Reflectorless"),
    TYPE_TARGET_REMOTE_PRISM(3, "Remote prism");

    private final int value;
    private final String name;

    TargetType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** Unknown values give the prism. */
    public static TargetType fromValue(int value) {
        for (TargetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_TARGET_PRISM;
    }
}
