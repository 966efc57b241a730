/*
 * Maps the receiver's power codes 0, 1 and 2 to named levels and back: fromValue reads a code,
 * getValue gives it back and toString gives the label shown.
 */
package core.gnss.config.datalink;

/** Transmit power of the receiver's UHF radio. */
public enum UhfPower {
    Low(0, "Low"),
    Medium(1, "Medium"),
    High(2, "High");

    private final int value;
    private final String label;

    UhfPower(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give Low. */
    public static UhfPower fromValue(int value) {
        // A scan over the three constants, so fromValue(2) returns High while 3 or -1 matches none
        // and falls through.
        for (UhfPower power : values()) {
            if (power.value == value) {
                return power;
            }
        }
        return Low;
    }

    @Override
    public String toString() {
        return label;
    }
}
