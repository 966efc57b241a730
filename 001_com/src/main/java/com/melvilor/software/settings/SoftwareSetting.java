/*
 * The user's heading set-up, kept in <config>/ConfigHeading.ini: the flags and mode, the baseline
 * length and heading entered for the dual antenna, and the polar offset (distance, angle) of the
 * base point drawn on the stakeout map (mode 2 draws no base point).
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

public class SoftwareSetting extends HeadingConfig {
    private static SoftwareSetting instance;

    public int mode = 0;
    private double baseLength = 0.0;
    private double heading = 0.0;
    private double offsetDistance = 0.0;
    private double offsetAngle = 0.0;

    public static synchronized SoftwareSetting getInstance() {
        if (instance == null) {
            instance = new SoftwareSetting();
            IniFile file = new IniFile();
            if (file.load(ProjectManager2.getInstance().getConfigPath() + "/ConfigHeading.ini")) {
                instance.flags = file.getInt("[Flags]", 0);
                instance.mode = file.getInt("[Mode]", 0);
                instance.baseLength = file.getDouble("[BaseLength]", 0.0);
                instance.heading = file.getDouble("[Heading]", 0.0);
                instance.offsetDistance = file.getDouble("[OffsetDistance]", 0.0);
                instance.offsetAngle = file.getDouble("[OffsetAngle]", 0.0);
            }
        }
        return instance;
    }

    public double getBaseLength() {
        return baseLength;
    }

    public double getHeading() {
        return heading;
    }

    public double getOffsetDistance() {
        return offsetDistance;
    }

    public double getOffsetAngle() {
        return offsetAngle;
    }
}
