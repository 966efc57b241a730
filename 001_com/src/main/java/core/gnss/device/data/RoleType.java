package core.gnss.device.data;

/** Work role of a GNSS receiver. */
public enum RoleType {
    None(-1),
    Base(0),
    Rover(1),
    Static(2);

    private final int id;

    RoleType(int id) {
        this.id = id;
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
