/*
 * The entries of the main menu. MenuManager builds its lists from these and routes a tapped entry
 * by the entry itself or by its ordinal, so the declaration order is fixed: ordinals 12 to 178 are
 * the numbers resolveIntent switches on. Codes are assigned as in com.melvilor.base.MenuType: 0
 * explicitly, then one more per constant, so each code equals the ordinal. The title is the text
 * the menu shows and the screen it opens receives under the key Name.
 */
package com.melvilor.splash;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.custom.CustomMenuGridAdapter;

/**
 * The constants are created one at a time, in declaration order, when the enum class initializes,
 * and each one runs one of the two constructors below. That order is what lets the shared counter
 * hand out consecutive codes. getTitle is the method the menu adapter's item interface requires.
 */
public enum MenuType implements CustomMenuGridAdapter.MenuItem {
    // Whole-screen and section types.
    MENU_TYPE_NULL(0, R.string.splash_menu_null),
    /**
     * MENU_TYPE_NULL, just above, leaves the counter at 1, so this first one-argument constant
     * takes code 1. The four section entries run from 1 to 4.
     */
    MENU_TYPE_MAIN_PROJECT(R.string.splash_menu_main_project),
    MENU_TYPE_MAIN_DEVICE(R.string.splash_menu_main_device),
    MENU_TYPE_MAIN_SURVEY(R.string.splash_menu_main_survey),
    MENU_TYPE_MAIN_TOOLS(R.string.splash_menu_main_tools),

    // Project section. Codes strictly between DEVICE_SETTING_COMMUNICATION and DEVICE_COMMUNICATION
    // need a loaded project.
    MENU_TYPE_DEVICE_SETTING_COMMUNICATION(R.string.splash_menu_device_setting_communication),
    /**
     * By the section rule above, the entries that need a loaded project are codes 6 (this one) to
     * 26 (PROJECT_IMAGE_LIBRARY). The rule goes by code, so the software setting, about, pay and
     * market entries also fall inside that range.
     */
    MENU_TYPE_PROJECT_MANAGE(R.string.splash_menu_project_manage),
    MENU_TYPE_PROJECT_FILE(R.string.splash_menu_project_file),
    MENU_TYPE_PROJECT_POINT_LIBRARY(R.string.splash_menu_project_point_library),
    MENU_TYPE_PROJECT_COORDINATE_SYSTEM(R.string.splash_menu_project_coordinate_system),
    MENU_TYPE_PROJECT_CODE_LIBRARY(R.string.splash_menu_project_code_library),
    MENU_TYPE_PROJECT_IMPORT(R.string.splash_menu_project_import),
    MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER(R.string.splash_menu_project_calculate_convert_parameter),
    MENU_TYPE_PROJECT_EXPORT(R.string.splash_menu_project_export),
    MENU_TYPE_PROJECT_STATION_CALIBRATION(R.string.splash_menu_project_station_calibration),
    MENU_TYPE_PROJECT_PILING_SETTING(R.string.splash_menu_project_piling_setting),
    MENU_TYPE_SETTING_LAYERS(R.string.splash_menu_setting_layers),
    MENU_TYPE_PROJECT_SURVEY_RANGE_SETTING(R.string.splash_menu_project_survey_range_setting),
    MENU_TYPE_PROJECT_GRID_TO_GROUND(R.string.splash_menu_project_grid_to_ground),
    MENU_TYPE_SOFTWARE_SETTING(R.string.splash_menu_software_setting),
    MENU_TYPE_SOFTWARE_ABOUT(R.string.splash_menu_software_about),
    MENU_TYPE_PROJECT_OFFSET_POINT_CALIBRATION(R.string.splash_menu_project_offset_point_calibration),
    MENU_TYPE_SOFTWARE_CORS_PAY(R.string.splash_menu_software_cors_pay),
    MENU_TYPE_SOFTWARE_MARKET(R.string.splash_menu_software_market),
    MENU_TYPE_SOFTWARE_SIM_PAY(R.string.splash_menu_software_sim_pay),
    /**
     * The number in this name equals its code, 25. The same holds for DEVICE_RESERVED_64 to 66 and
     * SURVEY_RESERVED_143 to 152. Adding or removing a constant anywhere above would shift these
     * codes and break that match, along with every number that is switched on or stored.
     */
    MENU_TYPE_PROJECT_RESERVED_25(R.string.splash_menu_reserved),
    MENU_TYPE_PROJECT_IMAGE_LIBRARY(R.string.splash_menu_project_image_library),

    // Device section, GNSS receiver then total station.
    MENU_TYPE_DEVICE_COMMUNICATION(R.string.splash_menu_device_communication),
    /**
     * DEVICE_COMMUNICATION, just above, closes the project range with code 27, so the receiver
     * entries start here at 28.
     */
    MENU_TYPE_DEVICE_WORKING_MODE_BASE(R.string.splash_menu_device_working_mode_base),
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER(R.string.splash_menu_device_working_mode_rover),
    MENU_TYPE_DEVICE_WORKING_MODE(R.string.splash_menu_device_working_mode),
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC(R.string.splash_menu_device_working_mode_static),
    MENU_TYPE_DEVICE_STATIC_SURVEY(R.string.splash_menu_device_static_survey),
    MENU_TYPE_DEVICE_LASER_CORRECTION(R.string.splash_menu_device_laser_correction),
    MENU_TYPE_DEVICE_LASER_CALIBRATION(R.string.splash_menu_device_laser_calibration),
    MENU_TYPE_DEVICE_COM_SETTING(R.string.splash_menu_device_com_setting),
    MENU_TYPE_DEVICE_NMEA_SETTING(R.string.splash_menu_device_nmea_setting),
    MENU_TYPE_DEVICE_INFORMATION(R.string.splash_menu_device_information),
    MENU_TYPE_DEVICE_SIM_PAY(R.string.splash_menu_device_sim_pay),
    MENU_TYPE_DEVICE_CONFIG_MANAGE(R.string.splash_menu_device_config_manage),
    MENU_TYPE_DEVICE_RESET(R.string.splash_menu_device_reset),
    MENU_TYPE_DEVICE_RESET_FACTORY(R.string.splash_menu_device_reset_factory),
    MENU_TYPE_DEVICE_REGISTER(R.string.splash_menu_device_register),
    MENU_TYPE_DEVICE_FUNCTION_REGISTER(R.string.splash_menu_device_function_register),
    MENU_TYPE_DEVICE_EBUBBLE_CALIBRATION(R.string.splash_menu_device_ebubble_calibration),
    MENU_TYPE_DEVICE_CAMERA_CALIBRATION(R.string.splash_menu_device_camera_calibration),
    MENU_TYPE_DEVICE_SELF_CHECK(R.string.splash_menu_device_self_check),
    MENU_TYPE_DEVICE_IMU_CALIBRATION(R.string.splash_menu_device_imu_calibration),
    MENU_TYPE_DEVICE_ADJUST_SENSOR(R.string.splash_menu_device_adjust_sensor),
    MENU_TYPE_DEVICE_CAMERA_SETTING(R.string.splash_menu_device_camera_setting),
    MENU_TYPE_DEVICE_WIFI_SETTING(R.string.splash_menu_device_wifi_setting),
    MENU_TYPE_DEVICE_TERSUS_TAP(R.string.splash_menu_device_tersus_tap),
    MENU_TYPE_DEVICE_SETTING(R.string.splash_menu_device_setting),
    MENU_TYPE_DEVICE_CORS_LOGIN(R.string.splash_menu_device_cors_login),
    /**
     * The total-station device entries take codes 54 (TPS_DEVICE_COMMUNICATION) to 62
     * (TPS_DEVICE_SETTING).
     */
    MENU_TYPE_TPS_DEVICE_COMMUNICATION(R.string.splash_menu_tps_device_communication),
    MENU_TYPE_TPS_DEVICE_ORIENTATION(R.string.splash_menu_tps_device_orientation),
    MENU_TYPE_TPS_DEVICE_AUTO_SETUP(R.string.splash_menu_tps_device_auto_setup),
    MENU_TYPE_TPS_DEVICE_AXIS_LINE(R.string.splash_menu_tps_device_axis_line),
    MENU_TYPE_TPS_DEVICE_HEIGHT_TRANSFER(R.string.splash_menu_tps_device_height_transfer),
    MENU_TYPE_TPS_DEVICE_USER_SETTING(R.string.splash_menu_tps_device_user_setting),
    MENU_TYPE_TPS_DEVICE_FACTORY_SETTING(R.string.splash_menu_tps_device_factory_setting),
    MENU_TYPE_TPS_DEVICE_E_BUBBLE(R.string.splash_menu_tps_device_e_bubble),
    MENU_TYPE_TPS_DEVICE_SETTING(R.string.splash_menu_tps_device_setting),
    /**
     * Although named as a survey entry, this constant sits in the device block and so has code 63.
     * Moving it into the survey section would change its code and the code of every constant it
     * passes.
     */
    MENU_TYPE_SURVEY_CUSTOM_5(R.string.splash_menu_survey_custom_5),
    MENU_TYPE_DEVICE_RESERVED_64(R.string.splash_menu_reserved),
    MENU_TYPE_DEVICE_RESERVED_65(R.string.splash_menu_reserved),
    MENU_TYPE_DEVICE_RESERVED_66(R.string.splash_menu_reserved),

    // Survey section.
    MENU_TYPE_SURVEY_POLYLINE_SURVEY(R.string.splash_menu_survey_polyline_survey),
    /**
     * POLYLINE_SURVEY, just above, starts the survey section at code 67, so this entry is 68.
     */
    MENU_TYPE_SURVEY_POLYGON_SURVEY(R.string.splash_menu_survey_polygon_survey),
    MENU_TYPE_DEVICE_CAMERA_SURVEY(R.string.splash_menu_device_camera_survey),
    MENU_TYPE_DEVICE_LASER_SURVEY(R.string.splash_menu_device_laser_survey),
    MENU_TYPE_DEVICE_PHOTO_SURVEY(R.string.splash_menu_device_photo_survey),
    MENU_TYPE_DEVICE_LASER_CROSS(R.string.splash_menu_device_laser_cross),
    MENU_TYPE_SURVEY_PILING(R.string.splash_menu_survey_piling),
    MENU_TYPE_SURVEY_POINT_SURVEY(R.string.splash_menu_survey_point_survey),
    MENU_TYPE_SURVEY_POINT_SURVEY_TEXT(R.string.splash_menu_survey_point_survey_text),
    MENU_TYPE_SURVEY_CONTROL_POINT_SURVEY(R.string.splash_menu_survey_control_point_survey),
    MENU_TYPE_SURVEY_GIS_SURVEY(R.string.splash_menu_survey_gis_survey),
    MENU_TYPE_SURVEY_CAD_EDIT(R.string.splash_menu_survey_cad_edit),
    MENU_TYPE_CAD_STAKEOUT_FUNCTION(R.string.splash_menu_cad_stakeout_function),
    MENU_TYPE_SURVEY_POINT_STATEOUT(R.string.splash_menu_survey_point_stateout),
    MENU_TYPE_SURVEY_LINE_STATEOUT(R.string.splash_menu_survey_line_stateout),
    MENU_TYPE_SURVEY_CURVE_STATEOUT(R.string.splash_menu_survey_curve_stateout),
    MENU_TYPE_SURVEY_ROAD_STATEOUT(R.string.splash_menu_survey_road_stateout),
    MENU_TYPE_SURVEY_ELEVATION_STATEOUT(R.string.splash_menu_survey_elevation_stateout),
    MENU_TYPE_SURVEY_RAILWAY_STATEOUT(R.string.splash_menu_survey_railway_stateout),
    MENU_TYPE_SURVEY_ELECTRIC(R.string.splash_menu_survey_electric),
    MENU_TYPE_SURVEY_TOWER_STAKEOUT(R.string.splash_menu_survey_tower_stakeout),
    MENU_TYPE_SURVEY_ROAD_DESIGN(R.string.splash_menu_survey_road_design),
    MENU_TYPE_SURVEY_ROAD_TRANSECT_SURVEY(R.string.splash_menu_survey_road_transect_survey),
    MENU_TYPE_SURVEY_ROAD_POINT_STATEOUT(R.string.splash_menu_survey_road_point_stateout),
    MENU_TYPE_SURVEY_ROAD_BRIDGE(R.string.splash_menu_survey_road_bridge),
    MENU_TYPE_SURVEY_MOUNTAIN_STATEOUT(R.string.splash_menu_survey_mountain_stateout),
    MENU_TYPE_SURVEY_EXCAVATION_STATEOUT(R.string.splash_menu_survey_excavation_stateout),
    MENU_TYPE_SURVEY_SLOPE_STATEOUT(R.string.splash_menu_survey_slope_stateout),
    MENU_TYPE_SURVEY_GEOPHYSICAL_STATEOUT(R.string.splash_menu_survey_geophysical_stateout),
    MENU_TYPE_SURVEY_SAMPLE_PLOT(R.string.splash_menu_survey_sample_plot),
    MENU_TYPE_SURVEY_POINT_SURVEY_TPS(R.string.splash_menu_survey_point_survey_tps),
    MENU_TYPE_SURVEY_CUSTOM_1(R.string.splash_menu_survey_custom_1),
    MENU_TYPE_SURVEY_CUSTOM_2(R.string.splash_menu_survey_custom_2),
    MENU_TYPE_SURVEY_CUSTOM_3(R.string.splash_menu_survey_custom_3),
    /**
     * Code 101, the last survey entry. It shows the reserved title rather than a survey custom
     * title.
     */
    MENU_TYPE_SURVEY_CUSTOM_4(R.string.splash_menu_reserved),

    // Custom functions: START + i is function i.
    MENU_TYPE_CUSTOM_FUNCTION(R.string.splash_menu_custom_function),
    /**
     * START is code 103 and END is code 134, so getTitle numbers the 32 entries from START through
     * END, inclusive, 1 to 32. MENU_TYPE_CUSTOM_FUNCTION, code 102, lies outside that range and
     * shows its plain title.
     */
    MENU_TYPE_CUSTOM_FUNCTION_START(R.string.splash_menu_custom_function_n),
    /**
     * Traced through getTitle, this constant (code 104) is titled with the number 2, since 104 -
     * 103 + 1 = 2. Each CUSTOM_FUNCTION_n therefore shows n + 1.
     */
    MENU_TYPE_CUSTOM_FUNCTION_1(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_2(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_3(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_4(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_5(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_6(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_7(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_8(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_9(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_10(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_11(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_12(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_13(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_14(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_15(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_16(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_17(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_18(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_19(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_20(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_21(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_22(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_23(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_24(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_25(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_26(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_27(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_28(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_29(R.string.splash_menu_custom_function_n),
    MENU_TYPE_CUSTOM_FUNCTION_30(R.string.splash_menu_custom_function_n),
    /**
     * END, code 134, is still inside getTitle's range and shows the number 32. The total-station
     * survey entries follow from code 135.
     */
    MENU_TYPE_CUSTOM_FUNCTION_END(R.string.splash_menu_custom_function_n),

    // Total-station survey.
    MENU_TYPE_SURVEY_TPS_MULTIPLE_SURVEY(R.string.splash_menu_survey_tps_multiple_survey),
    /**
     * TPS_MULTIPLE_SURVEY, just above, is code 135, so this entry is 136 and the camera survey
     * entry is 142.
     */
    MENU_TYPE_SURVEY_TPS_ANGLE_OFFSET(R.string.splash_menu_survey_tps_angle_offset),
    MENU_TYPE_SURVEY_TPS_DISTANCE_OFFSET(R.string.splash_menu_survey_tps_distance_offset),
    MENU_TYPE_SURVEY_TPS_PLANE_OFFSET(R.string.splash_menu_survey_tps_plane_offset),
    MENU_TYPE_SURVEY_TPS_CYLINDER_OFFSET(R.string.splash_menu_survey_tps_cylinder_offset),
    MENU_TYPE_SURVEY_TPS_REMOTE_HEIGHT(R.string.splash_menu_survey_tps_remote_height),
    MENU_TYPE_SURVEY_TPS_OFFSET_MONITORING(R.string.splash_menu_survey_tps_offset_monitoring),
    MENU_TYPE_SURVEY_TPS_CAMERA_SURVEY(R.string.splash_menu_survey_tps_camera_survey),
    /**
     * SURVEY_RESERVED_143 through 152 fill the codes up to 152, so the tools section begins at 153
     * with COORD_CONVERSION.
     */
    MENU_TYPE_SURVEY_RESERVED_143(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_144(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_145(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_146(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_147(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_148(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_149(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_150(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_151(R.string.splash_menu_reserved),
    MENU_TYPE_SURVEY_RESERVED_152(R.string.splash_menu_reserved),

    // Tools section.
    MENU_TYPE_TOOLS_COORD_CONVERSION(R.string.splash_menu_tools_coord_conversion),
    MENU_TYPE_TOOLS_ANGLE_CONVERSION(R.string.splash_menu_tools_angle_conversion),
    MENU_TYPE_TOOLS_AZIMUTH_DIST(R.string.splash_menu_tools_azimuth_dist),
    MENU_TYPE_TOOLS_ANGLE_OFFSET(R.string.splash_menu_tools_angle_offset),
    MENU_TYPE_TOOLS_SPACE_DIST(R.string.splash_menu_tools_space_dist),
    MENU_TYPE_TOOLS_INTERSECT_ANGLE(R.string.splash_menu_tools_intersect_angle),
    MENU_TYPE_TOOLS_AREA(R.string.splash_menu_tools_area),
    MENU_TYPE_TOOLS_VOLUME(R.string.splash_menu_tools_volume),
    MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH(R.string.splash_menu_tools_adjust_station_refresh),
    MENU_TYPE_TOOLS_LASER_RANGING(R.string.splash_menu_tools_laser_ranging),
    MENU_TYPE_TOOLS_CALCULATOR(R.string.splash_menu_tools_calculator),
    MENU_TYPE_TOOLS_FTP_SERVICE(R.string.splash_menu_tools_ftp_service),
    MENU_TYPE_TOOLS_SHARE(R.string.splash_menu_tools_share),
    MENU_TYPE_TOOLS_TILT_CALIBRATION(R.string.splash_menu_tools_tilt_calibration),
    MENU_TYPE_TOOLS_AB_LINE(R.string.splash_menu_tools_ab_line),
    MENU_TYPE_TOOLS_AVERAGE(R.string.splash_menu_tools_average),
    MENU_TYPE_TOOLS_CIRCLE_CENTER(R.string.splash_menu_tools_circle_center),
    MENU_TYPE_TOOLS_TEC_MAP(R.string.splash_menu_tools_tec_map),
    MENU_TYPE_TOOLS_COORD_CALCULATE(R.string.splash_menu_tools_coord_calculate),
    MENU_TYPE_TOOLS_COORD_CALCULATE_4PT(R.string.splash_menu_tools_coord_calculate_4pt),
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE(R.string.splash_menu_tools_coord_calculate_2pt_2line),
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE(R.string.splash_menu_tools_coord_calculate_2pt_2angle),
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE(R.string.splash_menu_tools_coord_calculate_2pt_line_angle),
    MENU_TYPE_TOOLS_COORD_CALCULATE_OFFSET_POINT(R.string.splash_menu_tools_coord_calculate_offset_point),
    MENU_TYPE_TOOLS_COORD_CALCULATE_EQUAL_POINT(R.string.splash_menu_tools_coord_calculate_equal_point),
    /**
     * The last constant, code 178. A constant appended after it would take 179 without changing
     * any earlier code, which is the one place where adding an entry leaves every other number
     * alone.
     */
    MENU_TYPE_TOOLS_COORD_CALCULATE_EXTEND_POINT(R.string.splash_menu_tools_coord_calculate_extend_point);

    /**
     * Equal to the ordinal by construction. getTitle and fromCode compare this field, never
     * ordinal(), so the two must stay in step through the counter.
     */
    private final int code;
    /**
     * A string resource id. It is stored as the id and looked up on each getTitle call, so no
     * title text is kept in the enum.
     */
    private final int titleId;

    /**
     * Takes the next free code and moves the counter on by one. The counter lives in the nested
     * holder because an enum constructor may not refer to the enum's own static fields. The
     * holder's field starts at 0, as any int field does.
     */
    private MenuType(int titleId) {
        this.code = MenuIndexHolder.nextCode++;
        this.titleId = titleId;
    }

    /**
     * Only MENU_TYPE_NULL calls this, passing 0. It fixes the code and sets the counter to code +
     * 1, so the next one-argument constant gets 1. A later constant given an explicit code here
     * would restart the count from that value and could break the rule that each code equals its
     * ordinal.
     */
    private MenuType(int code, int titleId) {
        this.code = code;
        this.titleId = titleId;
        MenuIndexHolder.nextCode = code + 1;
    }

    /**
     * The number that fromCode maps back to a constant. For this enum it is also the ordinal.
     */
    public int getCode() {
        return code;
    }

    /** Custom function entries are numbered from 1 in the order of their codes. */
    @Override
    public String getTitle() {
        // The bounds are read from the START and END constants at call time, when every constant
        // already exists. For START (103) the number works out to 103 - 103 + 1 = 1.
        if (code >= MENU_TYPE_CUSTOM_FUNCTION_START.code && code <= MENU_TYPE_CUSTOM_FUNCTION_END.code) {
            // The custom_function_n text serves as the format, and the position in the range is
            // its single number argument.
            return StringUtils.format(AppUtils.getString(titleId), code - MENU_TYPE_CUSTOM_FUNCTION_START.code + 1);
        }
        // Every entry outside the custom range shows its resource text unchanged, including
        // MENU_TYPE_CUSTOM_FUNCTION just below that range.
        return AppUtils.getString(titleId);
    }

    /** An unknown code gives MENU_TYPE_NULL. */
    public static MenuType fromCode(int code) {
        // values() builds a fresh array on every call, and the scan is linear. A lookup of code
        // 178 therefore checks all 179 constants before it matches.
        for (MenuType item : values()) {
            if (item.code == code) {
                // No two constants share a code, so the first match is the only one.
                return item;
            }
        }
        // Codes below 0 or above 178 end here. Because NULL also has code 0, a caller cannot tell
        // a lookup of 0 from an unknown code by the result alone.
        return MENU_TYPE_NULL;
    }

    /**
     * This class is first loaded when MENU_TYPE_NULL's constructor writes the counter, which
     * happens before any other constant is built.
     */
    private static class MenuIndexHolder {
        /**
         * There is no initializer, so the field is 0 until MENU_TYPE_NULL sets it to 1. After the
         * last constant it holds 179, and nothing resets it.
         */
        private static int nextCode;
    }
}
