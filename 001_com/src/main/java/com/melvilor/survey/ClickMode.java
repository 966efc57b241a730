/*
 * What a tap on the survey map does: nothing, pan, place a point, a CAD text or a navigation point,
 * pick a stakeout point, select GIS entities or several points, or feed one of the measuring tools
 * (distance, angle, area, point list).
 */
package com.melvilor.survey;

public enum ClickMode {
    MODE_CLICK_NULL,
    MODE_CLICK_SCREEN_MOVE,
    MODE_CLICK_SCREEN_POINT,
    MODE_CLICK_SCREEN_CAD_TEXT,
    MODE_CLICK_SCREEN_NAVIGATION_POINT,
    MODE_CLICK_SCREEN_MULTI_SELECT,
    MODE_CLICK_STAKE_POINT_SELECT,
    MODE_CLICK_GIS_SELECT_ENTITY,
    MODE_CLICK_TOOLS_DISTANCE_MEASURE,
    MODE_CLICK_TOOLS_ANGLE_MEASURE,
    MODE_CLICK_TOOLS_AREA_MEASURE,
    MODE_CLICK_TOOLS_SELECT_POINT_LIST
}
