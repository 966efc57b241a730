/*
 * The open project: its name, folder and sub-folders, operator, creation time and remark, and
 * the display settings it carries (length unit, angle formats, scale factor). The project lives
 * in <root>/Projects/<name>, where its settings are kept in Project.ini; the app-wide settings
 * (SystemConfig) are kept in <root>/Config.
 */
package com.melvilor.project;

import com.melvilor.base.UnitType;

public class ProjectManager2 {

    private static ProjectManager2 instance;

    private UnitType lengthUnit = UnitType.UNIT_TYPE_METER;

    public static ProjectManager2 getInstance() {
        if (instance == null) {
            instance = new ProjectManager2();
        }
        return instance;
    }

    public UnitType getLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(UnitType unit) {
        lengthUnit = unit;
    }
}
