package core.gnss.device.data;

/** A correction protocol the receiver offers: its name and the code it is set with. */
public class ProtocolItem {
    public String name;
    public int code;

    public ProtocolItem(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /** The item is its own type: its code tells the protocols apart. */
    public ProtocolItem getType() {
        return this;
    }
}
