/*
 * Holds the total-station target in use (type, prism, sheet and reflectorless heights, prism
 * constant) in the fields it gets from TargetParam, for whichever project is open. getInstance
 * checks the open project's path against the one the instance was loaded for and, on a change,
 * builds and loads a fresh instance. So callers should fetch it again after a project switch
 * instead of keeping a reference. save writes the five values back to the project's
 * CurrentTarget.ini.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

import lib.survey.tps.target.model.TargetParam;

/**
 * The target in use, kept with the project in CurrentTarget.ini; loaded on first use and again when
 * another project is open.
 */
public class CurrentSettings extends TargetParam {
    private static CurrentSettings instance = null;

    /**
     * The project path this instance was loaded for; getInstance compares it with the open
     * project's path on every call.
     */
    private String loadedPath = null;

    public static CurrentSettings getInstance() {
        String path = ProjectManager2.getInstance().getProjectPath();
        // A project switch replaces the whole object, so values set but not saved are dropped, and
        // any old reference keeps the previous project's target.
        if (instance == null || !path.equals(instance.loadedPath)) {
            instance = new CurrentSettings();
            instance.loadedPath = path;
            instance.load();
        }
        return instance;
    }

    private String getFileName() {
        // The path is read at call time, so saving through an old reference after a switch writes
        // the old project's values into the new project's file.
        return ProjectManager2.getInstance().getProjectPath() + "/CurrentTarget.ini";
    }

    /**
     * When the file can't be loaded, the fields keep the defaults TargetParam gives them.
     */
    private void load() {
        IniFile file = new IniFile();
        if (file.load(getFileName())) {
            targetType = geo.core.device.tps.model.TargetType.fromValue(file.getInt("[TargetType]"));
            prismHeight = file.getDouble("[PrismHeight]");
            sheetHeight = file.getDouble("[SheetHeight]");
            reflectorlessHeight = file.getDouble("[ReflectorlessHeight]");
            prismConstant = file.getDouble("[PrismConstant]");
        }
    }

    public void save() {
        IniFile file = new IniFile();
        file.setInt("[TargetType]", targetType.getValue());
        file.setDouble("[PrismHeight]", prismHeight);
        file.setDouble("[SheetHeight]", sheetHeight);
        file.setDouble("[ReflectorlessHeight]", reflectorlessHeight);
        file.setDouble("[PrismConstant]", prismConstant);
        file.save(getFileName());
    }
}
