/*
 * A settings file kept in the open project's folder: read again when another project is open,
 * written back by save.
 */
package com.melvilor.project.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

abstract class ProjectIniSettings {
    private final String fileName;
    private IniFile file;
    private String loadedPath;

    ProjectIniSettings(String fileName) {
        this.fileName = fileName;
    }

    private String getPath() {
        return ProjectManager2.getInstance().getProjectPath() + "/" + fileName;
    }

    protected synchronized IniFile file() {
        String path = getPath();
        if (!path.equals(loadedPath)) {
            file = new IniFile();
            file.load(path);
            loadedPath = path;
        }
        return file;
    }

    public boolean save() {
        return file().save(getPath());
    }
}
