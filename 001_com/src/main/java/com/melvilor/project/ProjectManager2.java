/*
 * The open project: its name, folder and sub-folders, operator, creation time and remark, and
 * the display settings it carries (length unit, angle and latitude/longitude formats, scale
 * factor). All data lives under getRootPath (the app's external files folder): app-wide settings
 * in Config, each project in Projects/<name>, where open/save keep its settings in Project.ini.
 * Until a project is open, isProjectLoaded is false and the project folders are those of the
 * project named "Default".
 */
package com.melvilor.project;

import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.IniFile;
import com.melvilor.base.UnitType;
import com.melvilor.project.settings.ProjectSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProjectManager2 {

    private static ProjectManager2 instance;

    private String projectName = "Default";
    private boolean loaded = false;
    private int projectId = 0;
    private String operator = "";
    private String remark = "";
    private String createTime = "";
    private UnitType lengthUnit = UnitType.UNIT_TYPE_METER;
    private AngleFormat angleFormat = AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT;
    private AngleFormat latLonFormat = AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT;
    private double scaleFactor = 1.0;
    private ProjectCodeLibrary codeLibrary = new ProjectCodeLibrary();

    public static ProjectManager2 getInstance() {
        if (instance == null) {
            instance = new ProjectManager2();
        }
        return instance;
    }

    /**
     * Opens the project of that name: reads its Project.ini, or, for a new project, creates the
     * folder and stamps the creation time. Returns false when the folder cannot be made.
     */
    public boolean open(String name) {
        File folder = new File(getRootPath() + "/Projects/" + name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        if (!name.equals(projectName)) {
            codeLibrary = new ProjectCodeLibrary();
        }
        projectName = name;
        IniFile ini = new IniFile();
        if (ini.load(folder + "/Project.ini")) {
            projectId = ini.getInt("[ProjectId]");
            operator = ini.getString("[Operator]");
            remark = ini.getString("[Remark]");
            createTime = ini.getString("[CreateTime]");
            lengthUnit = UnitType.fromCode(ini.getInt("[LengthUnit]"));
            angleFormat = AngleFormat.fromCode(ini.getInt("[AngleFormat]", angleFormat.getCode()));
            latLonFormat = AngleFormat.fromCode(ini.getInt("[LatLonFormat]", latLonFormat.getCode()));
            scaleFactor = ini.getDouble("[ScaleFactor]", 1.0);
        } else {
            // A new project starts from the defaults, not from the project open before it.
            ProjectManager2 defaults = new ProjectManager2();
            operator = defaults.operator;
            remark = defaults.remark;
            lengthUnit = defaults.lengthUnit;
            angleFormat = defaults.angleFormat;
            latLonFormat = defaults.latLonFormat;
            scaleFactor = defaults.scaleFactor;
            long now = System.currentTimeMillis();
            projectId = (int) (now / 1000);
            createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now));
        }
        loaded = true;
        return save();
    }

    /** Writes the open project's settings to its Project.ini. */
    public boolean save() {
        IniFile ini = new IniFile();
        ini.setString("[Version]", "V1.0.0");
        ini.setInt("[ProjectId]", projectId);
        ini.setString("[Operator]", operator);
        ini.setString("[Remark]", remark);
        ini.setString("[CreateTime]", createTime);
        ini.setInt("[LengthUnit]", lengthUnit.getUnitCode());
        ini.setInt("[AngleFormat]", angleFormat.getCode());
        ini.setInt("[LatLonFormat]", latLonFormat.getCode());
        ini.setDouble("[ScaleFactor]", scaleFactor);
        return ini.save(getProjectPath() + "/Project.ini");
    }

    /** Reads the open project's Project.ini again (after a language switch). */
    public void reload() {
        if (loaded) {
            open(projectName);
        }
    }

    public ProjectSettings getProjectSettings() {
        return ProjectSettings.getInstance();
    }

    public boolean isProjectLoaded() {
        return loaded;
    }

    /** The codes the project's points are given. */
    public ProjectCodeLibrary getCodeLibrary() {
        return codeLibrary;
    }

    /** The project's code libraries that hold codes (the code picker needs one). */
    public java.util.ArrayList<ProjectCodeLibrary> getCodeLibraryList() {
        java.util.ArrayList<ProjectCodeLibrary> list = new java.util.ArrayList<>();
        if (codeLibrary.getCount() > 0) {
            list.add(codeLibrary);
        }
        return list;
    }

    /** Adds a code typed for a point to the library, when it is new. */
    public void addCode(String code) {
        if (codeLibrary.findCode(code) == null) {
            CodeEntry entry = new CodeEntry();
            entry.code = code;
            entry.name = code;
            codeLibrary.add(entry);
        }
    }

    public String getProjectName() {
        return projectName;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getOperator() {
        return operator;
    }

    public String getRemark() {
        return remark;
    }

    /** When the project was created, "yyyy-MM-dd HH:mm:ss". */
    public String getCreateTime() {
        return createTime;
    }

    /** Today as "yyyyMMdd", for the names of dated files. */
    public String getDateTag() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    public UnitType getLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(UnitType unit) {
        lengthUnit = unit;
    }

    public AngleFormat getAngleFormat() {
        return angleFormat;
    }

    public void setAngleFormat(AngleFormat format) {
        angleFormat = format;
    }

    public AngleFormat getLatLonFormat() {
        return latLonFormat;
    }

    public void setLatLonFormat(AngleFormat format) {
        latLonFormat = format;
    }

    /** Grid-to-ground scale factor of the project's plane coordinates. */
    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }

    /** The app's data folder (external files folder, else the internal one). */
    public String getRootPath() {
        File root = AppUtils.context.getExternalFilesDir(null);
        return (root != null ? root : AppUtils.context.getFilesDir()).getAbsolutePath();
    }

    /** App-wide settings (ConfigSystem.ini and the like). */
    public String getConfigPath() {
        return folder(getRootPath() + "/Config");
    }

    public String getCachePath() {
        return folder(getRootPath() + "/Cache");
    }

    public String getProjectPath() {
        return folder(getRootPath() + "/Projects/" + projectName);
    }

    public String getTempPath() {
        return folder(getProjectPath() + "/Temp");
    }

    /** Photos taken for points. */
    public String getPhotoPath() {
        return folder(getProjectPath() + "/Photos");
    }

    /** Image (photogrammetry) survey tasks, one sub-folder each. */
    public String getImageSurveyPath() {
        return folder(getProjectPath() + "/ImageSurvey");
    }

    public String getFilesPath() {
        return folder(getProjectPath() + "/Files");
    }

    /** Working files of the survey screens (captured images, engine files). */
    public String getWorkPath() {
        return folder(getProjectPath() + "/Work");
    }

    /** Debug and log files. */
    public String getLogPath() {
        return folder(getProjectPath() + "/Log");
    }

    public String getExportPath() {
        return folder(getProjectPath() + "/Export");
    }

    public String getCadPath() {
        return folder(getProjectPath() + "/Cad");
    }

    private static String folder(String path) {
        new File(path).mkdirs();
        return path;
    }
}
