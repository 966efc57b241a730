/* Whether road stakeout takes the nearest cross section; kept with the project. */
package com.melvilor.project.settings;

public class RoadStakeoutSettings extends ProjectIniSettings {
    private static final RoadStakeoutSettings instance = new RoadStakeoutSettings();

    private RoadStakeoutSettings() {
        super("RoadStakeout.ini");
    }

    public static RoadStakeoutSettings getInstance() {
        return instance;
    }

    public boolean isLeastCrossSection() { return file().getBoolean("[LeastCrossSection]", false); }
}
