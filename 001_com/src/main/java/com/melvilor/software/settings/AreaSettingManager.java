/*
 * The local area's origin: when enabled, origin (latitude, longitude, height offsets) is added to
 * positions placed in the photo view. Kept in <config>/ConfigArea.ini.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.project.ProjectManager2;

/**
 * Kept in the config folder rather than the project, so it holds across projects.
 */
public class AreaSettingManager {
    private static AreaSettingManager instance;

    /**
     * Final but mutable; every caller shares this one coordinate object.
     */
    public final tagBLHCoord origin = new tagBLHCoord();
    private boolean originEnabled = false;

    /**
     * Built once, under the class lock; the file is read only on the first call, so later changes
     * to it are not seen. If the file can't be loaded, originEnabled stays false and origin keeps
     * a new tagBLHCoord's values. A key missing from the file reads as false or 0.0.
     */
    public static synchronized AreaSettingManager getInstance() {
        if (instance == null) {
            instance = new AreaSettingManager();
            IniFile file = new IniFile();
            if (file.load(ProjectManager2.getInstance().getConfigPath() + "/ConfigArea.ini")) {
                instance.originEnabled = file.getBoolean("[OriginEnabled]", false);
                instance.origin.setLatitude(file.getDouble("[OriginLatitude]", 0.0));
                instance.origin.setLongitude(file.getDouble("[OriginLongitude]", 0.0));
                instance.origin.setHeight(file.getDouble("[OriginHeight]", 0.0));
            }
        }
        return instance;
    }

    public boolean isOriginEnabled() {
        return originEnabled;
    }
}
