package core.gnss.device.data;

/** How a base station takes its position: averaged anew each start (single), the stored one (repeat), or a surveyed point. */
public enum BaseStartMode {
    SINGLE(0, "Single"),
    REPEAT(1, "Repeat"),
    SURVEY_POINT(2, "Survey point");

    private final int id;
    private final String name;

    BaseStartMode(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Unknown ids give SINGLE. */
    public static BaseStartMode fromId(int id) {
        for (BaseStartMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return SINGLE;
    }

    /** A receiver's reply: the id as a number, or the constant's name; anything else gives SINGLE. */
    public static BaseStartMode parse(String text) {
        String value = text == null ? "" : text.trim();
        for (BaseStartMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value) || String.valueOf(mode.id).equals(value)) {
                return mode;
            }
        }
        return SINGLE;
    }
}
