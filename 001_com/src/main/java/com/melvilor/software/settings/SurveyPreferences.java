/*
 * Which of the three points of the elevation-control screen (A, B, C) are typed in rather than
 * measured; kept in <config>/ConfigSurvey.ini.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

public class SurveyPreferences {
    private static SurveyPreferences instance;

    /**
     * The IniFile is both the store and the cache: there are no separate fields, and each getter
     * reads it.
     */
    private final IniFile file = new IniFile();

    /**
     * Loaded once on first use. Setters change only this in-memory copy: every caller sees the
     * change at once, but it reaches the file only on save and is lost if the process ends first.
     */
    public static synchronized SurveyPreferences getInstance() {
        if (instance == null) {
            instance = new SurveyPreferences();
            instance.file.load(getFileName());
        }
        return instance;
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getConfigPath() + "/ConfigSurvey.ini";
    }

    /**
     * Writes the whole in-memory store, and returns what IniFile.save reports.
     */
    public boolean save() {
        return file.save(getFileName());
    }

    /**
     * A key missing from the file reads as false, so each point is measured until the user sets it
     * to be typed in.
     */
    public boolean isAPointEditMode() { return file.getBoolean("[APointEditMode]", false); }
    public void setAPointEditMode(boolean value) { file.setBoolean("[APointEditMode]", value); }
    public boolean isBPointEditMode() { return file.getBoolean("[BPointEditMode]", false); }
    public void setBPointEditMode(boolean value) { file.setBoolean("[BPointEditMode]", value); }
    public boolean isCPointEditMode() { return file.getBoolean("[CPointEditMode]", false); }
    public void setCPointEditMode(boolean value) { file.setBoolean("[CPointEditMode]", value); }
}
