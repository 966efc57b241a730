/*
 * Where the project's site lies (latitude, longitude, height), as the reports print it; kept
 * with the project in Site.ini, read again when another project is open.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.project.ProjectManager2;

public class SiteSettings {
    private static SiteSettings instance;

    public final tagBLHCoord projectLocation = new tagBLHCoord();
    private String loadedPath;

    public static synchronized SiteSettings getInstance() {
        if (instance == null) {
            instance = new SiteSettings();
        }
        String path = ProjectManager2.getInstance().getProjectPath() + "/Site.ini";
        if (!path.equals(instance.loadedPath)) {
            instance.loadedPath = path;
            IniFile file = new IniFile();
            file.load(path);
            instance.projectLocation.setLatitude(file.getDouble("[Latitude]", 0.0));
            instance.projectLocation.setLongitude(file.getDouble("[Longitude]", 0.0));
            instance.projectLocation.setHeight(file.getDouble("[Height]", 0.0));
        }
        return instance;
    }
}
