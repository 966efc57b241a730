/*
 * What a tap on the survey map does: nothing special, pick a survey or navigation point, place a
 * CAD text, move, select entities or stake points, or measure a distance, an area or an angle.
 */
package com.melvilor.survey;

public enum ClickMode {
    MODE_CLICK_NULL,
    MODE_CLICK_SCREEN_POINT,
    MODE_CLICK_SCREEN_NAVIGATION_POINT,
    MODE_CLICK_SCREEN_CAD_TEXT,
    MODE_CLICK_SCREEN_MOVE,
    MODE_CLICK_SCREEN_MULTI_SELECT,
    MODE_CLICK_GIS_SELECT_ENTITY,
    MODE_CLICK_STAKE_POINT_SELECT,
    MODE_CLICK_TOOLS_SELECT_POINT_LIST,
    MODE_CLICK_TOOLS_DISTANCE_MEASURE,
    MODE_CLICK_TOOLS_AREA_MEASURE,
    MODE_CLICK_TOOLS_ANGLE_MEASURE
}
