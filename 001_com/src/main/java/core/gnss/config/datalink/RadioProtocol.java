package core.gnss.config.datalink;

import java.util.ArrayList;
import java.util.Arrays;

/** A UHF air protocol: its id, name, the air baud rates it runs at and the one it starts with. */
public class RadioProtocol {
    private final int id;
    private final String name;
    private final ArrayList<Integer> baudList;
    private final int defaultBaud;
    private final boolean enabled;

    public RadioProtocol(int id, String name, int defaultBaud, boolean enabled, Integer... bauds) {
        this.id = id;
        this.name = name;
        this.defaultBaud = defaultBaud;
        this.enabled = enabled;
        this.baudList = new ArrayList<>(Arrays.asList(bauds));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getBaudList() {
        return baudList;
    }

    public int getDefaultBaud() {
        return defaultBaud;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
