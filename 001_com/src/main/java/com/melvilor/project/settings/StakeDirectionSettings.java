/* Whether stakeout along a line or road runs forward (increasing chainage); kept with the project. */
package com.melvilor.project.settings;

public class StakeDirectionSettings extends ProjectIniSettings {
    private static final StakeDirectionSettings instance = new StakeDirectionSettings();

    private StakeDirectionSettings() {
        super("StakeDirection.ini");
    }

    public static StakeDirectionSettings getInstance() {
        return instance;
    }

    public boolean isForward() { return file().getBoolean("[Forward]", true); }
}
