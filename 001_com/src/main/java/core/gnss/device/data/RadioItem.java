package core.gnss.device.data;

/** A radio modulation the receiver offers: its name and the code it is set with. */
public class RadioItem {
    public String name;
    public int code;

    public RadioItem(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
