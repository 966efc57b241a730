package lib.gnss.event;

/**
 * A receiver's answer to a settings command. Type 0 is a text reply (param holds the line),
 * TYPE_TIMEOUT a command that got none (param holds the command), and any other type the id of a
 * binary configuration block (param holds its fields, ';' separated).
 */
public class ConfigParamEvent {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TIMEOUT = -1;

    private final int type;
    private final String param;

    public ConfigParamEvent(int type, String param) {
        this.type = type;
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }
}
