/* Whether the map follows the current position (map navigation); kept with the project. */
package com.melvilor.project.settings;

public class MapNavSettings extends ProjectIniSettings {
    private static final MapNavSettings instance = new MapNavSettings();

    private MapNavSettings() {
        super("MapNav.ini");
    }

    public static MapNavSettings getInstance() {
        return instance;
    }

    public boolean isNavEnabled() { return file().getBoolean("[NavEnabled]", false); }
}
