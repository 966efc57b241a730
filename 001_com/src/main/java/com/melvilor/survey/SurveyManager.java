/*
 * The survey screens' shared state: the work mode a screen was opened with (its "SurveyWordModeId"
 * extra), which the function menu, the display formatter and the screens read, and the name and code
 * a new point gets: the next free name after the project's newest point, and no code.
 */
package com.melvilor.survey;

import com.melvilor.base.StringUtils;
import com.melvilor.project.data.PointDataManager;

public class SurveyManager {
    private static final SurveyManager instance = new SurveyManager();
    private WorkMode workMode = WorkMode.WORK_MODE_NULL;

    public static SurveyManager getInstance() {
        return instance;
    }

    public WorkMode getWorkMode() {
        return workMode;
    }

    public void setWorkMode(WorkMode workMode) {
        this.workMode = workMode == null ? WorkMode.WORK_MODE_NULL : workMode;
    }

    /** The function menu's work-mode switch: between point survey and point stakeout. */
    public void switchWorkMode() {
        setWorkMode(workMode == WorkMode.WORK_MODE_SURVEY ? WorkMode.WORK_MODE_STAKEOUT_POINT : WorkMode.WORK_MODE_SURVEY);
    }

    public boolean isStakeout() {
        return workMode.isCenterLocked();
    }

    /** The newest point's name counted up past the names already taken; "1" in an empty project. */
    public String getNextPointName() {
        String name = PointDataManager.getInstance().getLastPointName();
        name = name.isEmpty() ? "1" : StringUtils.incrementName(name);
        while (PointDataManager.getInstance().containsName(name)) {
            name = StringUtils.incrementName(name);
        }
        return name;
    }

    public String getPointName() {
        return getPointName(workMode);
    }

    /** The name a point recorded in that work mode gets. */
    public String getPointName(WorkMode mode) {
        return getNextPointName();
    }

    public String getPointCode() {
        return getPointCode(workMode);
    }

    /** The code a point recorded in that work mode gets: none until the user types one. */
    public String getPointCode(WorkMode mode) {
        return "";
    }
}
