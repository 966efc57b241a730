/*
 * The survey screens' shared state: the work mode a screen was opened with (its "SurveyWordModeId"
 * extra), which the function menu, the display formatter and the screens read, and the name and code
 * a new point gets: the next free name after the project's newest point, and no code. stake hands
 * a fix's grid position to the stakeout of the work mode (point, line, road, elevation control).
 */
package com.melvilor.survey;

import com.melvilor.base.StringUtils;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.survey.road.RoadManager;
import com.melvilor.survey.stakeout.LineStakeout;
import com.melvilor.survey.triangle.TriangleSurvey;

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

    /** Works the position (grid north, east, height) out against the stakeout of the work mode. */
    public void stake(double north, double east, double height) {
        switch (workMode) {
            case WORK_MODE_STAKEOUT_POINT:
                PointDataManager.getInstance().stake(north, east, height);
                break;
            case WORK_MODE_STAKEOUT_LINE:
                LineStakeout.getInstance().stake(north, east, height);
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                RoadManager.getInstance().stake(north, east, height);
                break;
            case WORK_MODE_STAKEOUT_TRIANGLE:
                TriangleSurvey.getInstance().stake(north, east, height);
                break;
            default:
                break;
        }
    }
}
