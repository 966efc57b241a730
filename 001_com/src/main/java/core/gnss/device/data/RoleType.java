/*
 * Lists the receiver roles, each with an integer id and a label. fromId scans the constants and
 * returns None for any id that none of them carries, for example 3.
 */
package core.gnss.device.data;

/** Work role of a GNSS receiver. */
public enum RoleType {
    None(-1, "None"),
    Base(0, "Base"),
    Rover(1, "Rover"),
    Static(2, "Static");

    private final int id;
    private final String name;

    RoleType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public static RoleType fromId(int id) {
        for (RoleType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return None;
    }
}
