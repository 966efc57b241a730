/*
 * The total station's current set-up, kept with the project in StationSetup.ini and read again
 * when another project is open. save writes it; apply makes it take effect (the last computed
 * target, measured under the old set-up, is dropped).
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.device.location.LocationService;
import com.melvilor.project.ProjectManager2;

public class PositionState extends SurveyPoint {
    private static PositionState instance;

    private String loadedPath;

    public static synchronized PositionState getInstance() {
        if (instance == null) {
            instance = new PositionState();
        }
        String path = getFileName();
        if (!path.equals(instance.loadedPath)) {
            instance.loadedPath = path;
            instance.copyFrom(new SurveyPoint());
            IniFile file = new IniFile();
            if (file.load(path)) {
                instance.parse(file.getString("[Setup]", ""));
            }
        }
        return instance;
    }

    /** A copy of the set-up now, for a record to keep. */
    public static SurveyPoint getCurrent() {
        SurveyPoint point = new SurveyPoint();
        point.copyFrom(getInstance());
        return point;
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getProjectPath() + "/StationSetup.ini";
    }

    public void setSurveyPoint(SurveyPoint point) {
        copyFrom(point);
    }

    public boolean save() {
        IniFile file = new IniFile();
        file.setString("[Setup]", toString());
        return file.save(getFileName());
    }

    public void apply() {
        LocationService.getInstance().init();
    }
}
