/* Whether the map shows the point labels (the display switch of the function menu); kept with the project. */
package com.melvilor.project.settings;

public class DisplaySettings extends ProjectIniSettings {
    private static final DisplaySettings instance = new DisplaySettings();

    private DisplaySettings() {
        super("Display.ini");
    }

    public static DisplaySettings getInstance() {
        return instance;
    }

    public boolean isDisplayEnabled() { return file().getBoolean("[DisplayEnabled]", true); }
    public void setDisplayEnabled(boolean value) { file().setBoolean("[DisplayEnabled]", value); }
    /** Stakeout values shown with their direction words (to north, to fill...). */
    public boolean isDetailedDisplay() { return file().getBoolean("[DetailedDisplay]", false); }
}
