/*
 * Lists the links that corrections can reach the receiver over. Each link has an integer code and
 * a display label. fromValue maps a code back to its constant and gives None for any code that no
 * constant carries, for example 6.
 */
package core.gnss.device.data;

/** How corrections reach the receiver. */
public enum DataLinkType {
    None(-1, "None"),
    Network(0, "Network"),
    UHF(1, "UHF"),
    ExtendSerialPort(2, "External Radio"),
    ExtendSource(3, "Bluetooth"),
    PPP(4, "PPP"),
    DUAL(5, "Dual");

    private final int value;
    /**
     * This is the display label, which is not the same as Enum.name(): ExtendSerialPort shows as
     * "External Radio".
     */
    private final String name;

    DataLinkType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public boolean isNetwork() {
        return this == Network;
    }

    public boolean isUhf() {
        return this == UHF;
    }

    public boolean isExtRadio() {
        return this == ExtendSerialPort;
    }

    /**
     * The codes -1 to 5 are all distinct, so the first match in this scan is the only one.
     */
    public static DataLinkType fromValue(int value) {
        for (DataLinkType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return None;
    }
}
