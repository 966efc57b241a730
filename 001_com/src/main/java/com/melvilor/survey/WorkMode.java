/*
 * The work mode of a survey screen: the home menu and the function menu open MainPointSurveyActivity
 * and MainCadStakeoutActivity with a mode's code in the "SurveyWordModeId" extra, and the screens
 * set it on SurveyManager.
 */
package com.melvilor.survey;

public enum WorkMode {
    WORK_MODE_NULL,
    WORK_MODE_SURVEY,
    WORK_MODE_SURVEY_TPS,
    WORK_MODE_SURVEY_TEXT,
    WORK_MODE_SURVEY_GIS,
    WORK_MODE_SURVEY_POLYLINE,
    WORK_MODE_SURVEY_POLYGON,
    WORK_MODE_SELECT_POINT,
    WORK_MODE_SELECT_MAP_POINT,
    WORK_MODE_CAD_EDIT,
    WORK_MODE_CAD_FUNCTION,
    WORK_MODE_CUSTOM_FUNCTION,
    WORK_MODE_ELECTRIC_SURVEY,
    WORK_MODE_STAKEOUT_POINT,
    WORK_MODE_STAKEOUT_LINE,
    WORK_MODE_STAKEOUT_CURVE,
    WORK_MODE_STAKEOUT_ROAD,
    WORK_MODE_STAKEOUT_RAILWAY,
    WORK_MODE_STAKEOUT_PILING,
    WORK_MODE_STAKEOUT_MOUNTAIN,
    WORK_MODE_STAKEOUT_OBJECT,
    WORK_MODE_STAKEOUT_EXCAVATION_LINE,
    WORK_MODE_STAKEOUT_SLOPE,
    WORK_MODE_STAKEOUT_GEOPHYSICAL,
    WORK_MODE_STAKEOUT_TOWER,
    WORK_MODE_STAKEOUT_CATCH_POINT,
    WORK_MODE_STAKEOUT_TRIANGLE,
    WORK_MODE_STAKEOUT_ANGLE_BISECTOR;

    public int getCode() {
        return ordinal();
    }

    public static WorkMode fromId(int code) {
        for (WorkMode mode : values()) {
            if (mode.getCode() == code) {
                return mode;
            }
        }
        return WORK_MODE_NULL;
    }

    /** A stakeout mode follows its target, so the map centre stays where the stakeout puts it. */
    public boolean isCenterLocked() {
        return name().startsWith("WORK_MODE_STAKEOUT_");
    }

    /** The GIS modes record into the active layer. */
    public boolean isGisMode() {
        return this == WORK_MODE_SURVEY_GIS || this == WORK_MODE_SURVEY_POLYLINE || this == WORK_MODE_SURVEY_POLYGON;
    }
}
