/*
 * The survey screens' shared state: the work mode a screen was opened with (its "SurveyWordModeId"
 * extra), which the function menu, the display formatter and the screens read.
 */
package com.melvilor.survey;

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
}
