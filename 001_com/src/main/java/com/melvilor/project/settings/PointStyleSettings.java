/*
 * How points and the CAD view look in the open project: the point symbol (0 to 6) and its CAD
 * point display mode, TrueType text in CAD maps, the survey and laser-position switches, the
 * triangle (TIN) file shown, and the unit of CAD exports. Kept in PointStyle.ini in the project
 * folder and written back by save.
 */
package com.melvilor.project.settings;

import com.melvilor.base.IniFile;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;

import java.io.File;

public class PointStyleSettings {

    private static PointStyleSettings instance = null;

    private String loadedPath = null;

    private int pointStyle = 0;
    private boolean ttfEnabled = false;
    private boolean surveyEnabled = true;
    private boolean laserPosition = false;
    private String triangleFile = "";
    private UnitType outputUnit = UnitType.fromCode(0);

    public static synchronized PointStyleSettings getInstance() {
        if (instance == null) {
            instance = new PointStyleSettings();
        }
        String path = getFileName();
        if (!path.equals(instance.loadedPath)) {
            instance.load(path);
        }
        return instance;
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getProjectPath() + "/PointStyle.ini";
    }

    private void load(String path) {
        loadedPath = path;
        pointStyle = 0;
        ttfEnabled = false;
        surveyEnabled = true;
        laserPosition = false;
        triangleFile = "";
        outputUnit = UnitType.fromCode(0);
        IniFile ini = new IniFile();
        if (!ini.load(path)) {
            return;
        }
        pointStyle = ini.getInt("[PointStyle]", pointStyle);
        ttfEnabled = ini.getBoolean("[TtfEnabled]", ttfEnabled);
        surveyEnabled = ini.getBoolean("[SurveyEnabled]", surveyEnabled);
        laserPosition = ini.getBoolean("[LaserPosition]", laserPosition);
        triangleFile = ini.getString("[TriangleFile]", triangleFile);
        outputUnit = UnitType.fromCode(ini.getInt("[OutputUnit]", outputUnit.getUnitCode()));
    }

    public boolean save() {
        IniFile ini = new IniFile();
        ini.setInt("[PointStyle]", pointStyle);
        ini.setBoolean("[TtfEnabled]", ttfEnabled);
        ini.setBoolean("[SurveyEnabled]", surveyEnabled);
        ini.setBoolean("[LaserPosition]", laserPosition);
        ini.setString("[TriangleFile]", triangleFile);
        ini.setInt("[OutputUnit]", outputUnit.getUnitCode());
        return ini.save(getFileName());
    }

    /** The point symbol, 0 to 6. */
    public int getPointStyleIndex() {
        return pointStyle;
    }

    public void setPointStyle(int style) {
        pointStyle = style;
    }

    /** The CAD point display mode (PDMODE) of the symbol: 1 and 2 give 32, 3 gives 2, 4 gives 3, 5 gives 34, 6 gives 35, else 0. */
    public int getPointDisplayMode() {
        switch (pointStyle) {
            case 1:
            case 2:
                return 32;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 34;
            case 6:
                return 35;
            default:
                return 0;
        }
    }

    public boolean isTtfEnabled() {
        return ttfEnabled;
    }

    public boolean isSurveyEnabled() {
        return surveyEnabled;
    }

    public boolean isLaserPosition() {
        return laserPosition;
    }

    public void setLaserPosition(boolean value) {
        laserPosition = value;
    }

    public boolean hasTriangleFile() {
        return !triangleFile.isEmpty() && new File(triangleFile).isFile();
    }

    public String getTriangleFile() {
        return triangleFile;
    }

    public void setTriangleFile(String path) {
        triangleFile = path == null ? "" : path;
    }

    public UnitType getOutputUnit() {
        return outputUnit;
    }

    public void setOutputUnit(UnitType unit) {
        outputUnit = unit;
    }
}
