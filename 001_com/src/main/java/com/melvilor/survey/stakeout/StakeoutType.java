/*
 * What a staked point was staked against: a point, a line, a curve, a road (and its transect,
 * cross-section, assist road, skew bridge and skew object stakeouts), a power line or tower, an
 * angle bisector or a triangle (elevation) model. getName is the text export files show.
 */
package com.melvilor.survey.stakeout;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;

public enum StakeoutType {
    TYPE_POINT(R.string.stakeout_type_point),
    TYPE_CATCH_POINT(R.string.stakeout_type_catch_point),
    TYPE_LINE(R.string.stakeout_type_line),
    TYPE_LINE_POINT(R.string.stakeout_type_line_point),
    TYPE_CURVE(R.string.stakeout_type_curve),
    TYPE_CURVE_POINT(R.string.stakeout_type_curve_point),
    TYPE_ROAD(R.string.stakeout_type_road),
    TYPE_ROAD_POINT(R.string.stakeout_type_road_point),
    TYPE_ROAD_TRANSECT(R.string.stakeout_type_road_transect),
    TYPE_ROAD_TRANSECT_MID(R.string.stakeout_type_road_transect_mid),
    TYPE_ROAD_CROSS_SECTION(R.string.main_menu_survey_road_stakeout_cross_section),
    TYPE_ROAD_ASSIST(R.string.string_road_stakeout_assist_road),
    TYPE_ROAD_SKEW_BRIDGE(R.string.string_road_stakeout_skew_bridge),
    TYPE_ROAD_SKEW_OBJECT(R.string.string_road_stakeout_skew_object),
    TYPE_ELECTRIC_LINE(R.string.stakeout_type_electric_line),
    TYPE_ELECTRIC_TOWER(R.string.stakeout_type_electric_tower),
    TYPE_ELECTRIC_ANGLE_BISECTOR(R.string.stakeout_type_electric_angle_bisector),
    TYPE_TRIANGLE(R.string.stakeout_type_triangle);

    private final int nameId;

    StakeoutType(int nameId) {
        this.nameId = nameId;
    }

    public String getName() {
        return AppUtils.getString(nameId);
    }
}
