/* Whether line and road stakeout moves on to the next chainage by itself; kept with the project. */
package com.melvilor.project.settings;

public class LineRoadSettings extends ProjectIniSettings {
    private static final LineRoadSettings instance = new LineRoadSettings();

    private LineRoadSettings() {
        super("LineRoad.ini");
    }

    public static LineRoadSettings getInstance() {
        return instance;
    }

    public boolean isAutoContinuum() { return file().getBoolean("[AutoContinuum]", false); }
    public void setAutoContinuum(boolean value) { file().setBoolean("[AutoContinuum]", value); }
}
