/*
 * How the stakeout screens behave, for every project: directions relative to the walking
 * direction or to the dual-antenna heading, the detailed or short stake display, staking to the
 * nearest item, the 3D map, map auto-zoom, and the distances at which the voice speaks and a
 * point counts as reached. Kept in <config>/ConfigSoftware.ini.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

public class SoftwareSettings {
    private static SoftwareSettings instance;

    private final IniFile file = new IniFile();

    public static synchronized SoftwareSettings getInstance() {
        if (instance == null) {
            instance = new SoftwareSettings();
            instance.file.load(getFileName());
        }
        return instance;
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getConfigPath() + "/ConfigSoftware.ini";
    }

    public boolean save() {
        return file.save(getFileName());
    }

    public boolean isRelativeDirection() { return file.getBoolean("[RelativeDirection]", false); }
    public boolean isHeadingMode() { return file.getBoolean("[HeadingMode]", false); }
    public boolean isStakeDetailMode() { return file.getBoolean("[StakeDetailMode]", false); }
    public void setStakeDetailMode(boolean value) { file.setBoolean("[StakeDetailMode]", value); }
    public boolean isStakeLeast() { return file.getBoolean("[StakeLeast]", false); }
    public boolean is3DMode() { return file.getBoolean("[3DMode]", false); }
    public void set3DMode(boolean value) { file.setBoolean("[3DMode]", value); }
    public boolean isAutoZoomMap() { return file.getBoolean("[AutoZoomMap]", true); }
    public boolean isSpeakFrontRight() { return file.getBoolean("[SpeakFrontRight]", false); }
    /** Within this distance (m) the voice reports the remaining offsets. */
    public double getSpeakDistance() { return file.getDouble("[SpeakDistance]", 1.0); }
    /** Within this distance (m) the stake point counts as reached. */
    public double getArriveDistance() { return file.getDouble("[ArriveDistance]", 0.05); }
}
