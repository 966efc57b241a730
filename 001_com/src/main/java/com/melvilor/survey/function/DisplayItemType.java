/*
 * The values the display bar can show (StakeDisplayFormatter.getDisplayText). The formatters
 * switch on some of them by ordinal (TARGET_AZIMUTH 34, TARGET 71 ... TPS_LEFT_RIGHT 131), so the
 * order is fixed; a value's code, as the display settings store it, is its ordinal. The label is
 * the name shown before the value.
 */
package com.melvilor.survey.function;

public enum DisplayItemType {
    DISPLAY_ITEM_TYPE_NULL(""),
    DISPLAY_ITEM_TYPE_ALT("Alt"),
    DISPLAY_ITEM_TYPE_ANTENNA_BASELINE("Antenna Baseline"),
    DISPLAY_ITEM_TYPE_ANTENNA_BASE_AZIMUTH("Antenna Base Azimuth"),
    DISPLAY_ITEM_TYPE_ANTENNA_PIPE_DIAMETER("Antenna Pipe Diameter"),
    DISPLAY_ITEM_TYPE_ANTENNA_PIPE_DIAMETER_AUX("Antenna Pipe Diameter Aux"),
    DISPLAY_ITEM_TYPE_AntennaHeight("Antennaheight"),
    DISPLAY_ITEM_TYPE_BASE_ALTITUDE("Base Altitude"),
    DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT("Base Altitude Direct"),
    DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT_AUX("Base Altitude Direct Aux"),
    DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT_AUX_TP("Base Altitude Direct Aux Tp"),
    DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT_AUX_TP_NET("Base Altitude Direct Aux Tp Net"),
    DISPLAY_ITEM_TYPE_DATE("Date"),
    DISPLAY_ITEM_TYPE_DATETIME("Datetime"),
    DISPLAY_ITEM_TYPE_DATETIME_AUX("Datetime Aux"),
    DISPLAY_ITEM_TYPE_DATE_AUX("Date Aux"),
    DISPLAY_ITEM_TYPE_DIFFERENCE_ALTITUDE("Difference Altitude"),
    DISPLAY_ITEM_TYPE_EAST("E"),
    DISPLAY_ITEM_TYPE_ELEVATION("H"),
    DISPLAY_ITEM_TYPE_ERMS("Erms"),
    DISPLAY_ITEM_TYPE_GRID_DISTANCE("Grid Distance"),
    DISPLAY_ITEM_TYPE_HDOP("HDOP"),
    DISPLAY_ITEM_TYPE_HRMS("HRMS"),
    DISPLAY_ITEM_TYPE_HorizontalDist("Horizontaldist"),
    DISPLAY_ITEM_TYPE_INCLINATION_COMPASS_STD("Inclination Compass Std"),
    DISPLAY_ITEM_TYPE_INCLINATION_D("Inclination D"),
    DISPLAY_ITEM_TYPE_INCLINATION_HRMS("Inclination Hrms"),
    DISPLAY_ITEM_TYPE_INCLINATION_LEN("Inclination Len"),
    DISPLAY_ITEM_TYPE_INCLINATION_RTK_STD("Inclination RTK Std"),
    DISPLAY_ITEM_TYPE_INCLINATION_T("Inclination T"),
    DISPLAY_ITEM_TYPE_INCLINATION_TA_STD("Inclination Ta Std"),
    DISPLAY_ITEM_TYPE_INCLINATION_VRMS("Inclination Vrms"),
    DISPLAY_ITEM_TYPE_INSIDE_OVERLAP_FRONT("Inside Overlap Front"),
    DISPLAY_ITEM_TYPE_INSIDE_OVERLAP_HEIGHT("Inside Overlap Height"),
    DISPLAY_ITEM_TYPE_TARGET_AZIMUTH("Azimuth"),
    DISPLAY_ITEM_TYPE_INSIDE_OVERLAP_LEFT("Inside Overlap Left"),
    DISPLAY_ITEM_TYPE_LAT("Lat"),
    DISPLAY_ITEM_TYPE_LENGTH("Length"),
    DISPLAY_ITEM_TYPE_LENGTH_3D("Length 3D"),
    DISPLAY_ITEM_TYPE_LOCAL_DATETIME("Local Datetime"),
    DISPLAY_ITEM_TYPE_LON("Lon"),
    DISPLAY_ITEM_TYPE_MOUNTAIN_DESIGN_HEIGHT("Mountain Design Height"),
    DISPLAY_ITEM_TYPE_NAME("Name"),
    DISPLAY_ITEM_TYPE_NORTH("N"),
    DISPLAY_ITEM_TYPE_NRMS("Nrms"),
    DISPLAY_ITEM_TYPE_PDOP("PDOP"),
    DISPLAY_ITEM_TYPE_POINT_COORDINATE_Z("Point Coordinate Z"),
    DISPLAY_ITEM_TYPE_POINT_HRMS("Point Hrms"),
    DISPLAY_ITEM_TYPE_POINT_HRMS_AUX("Point Hrms Aux"),
    DISPLAY_ITEM_TYPE_POINT_STD_E("Point Std E"),
    DISPLAY_ITEM_TYPE_POINT_STD_E_AUX("Point Std E Aux"),
    DISPLAY_ITEM_TYPE_POINT_STD_N("Point Std N"),
    DISPLAY_ITEM_TYPE_POINT_STD_N_AUX("Point Std N Aux"),
    DISPLAY_ITEM_TYPE_POINT_VRMS("Point Vrms"),
    DISPLAY_ITEM_TYPE_POINT_VRMS_AUX("Point Vrms Aux"),
    DISPLAY_ITEM_TYPE_POLYGON_AREA("Polygon Area"),
    DISPLAY_ITEM_TYPE_POLYGON_AREA_3D("Polygon Area 3D"),
    DISPLAY_ITEM_TYPE_POLYGON_LENGTH("Polygon Length"),
    DISPLAY_ITEM_TYPE_POLYGON_LENGTH_3D("Polygon Length 3D"),
    DISPLAY_ITEM_TYPE_ROAD_OFFSET("Road Offset"),
    DISPLAY_ITEM_TYPE_RTK_DIRECT_MODE("RTK Direct Mode"),
    DISPLAY_ITEM_TYPE_RTK_DIRECT_MODE_AUX("RTK Direct Mode Aux"),
    DISPLAY_ITEM_TYPE_RTK_STD_EAST("RTK Std East"),
    DISPLAY_ITEM_TYPE_RTK_STD_EAST_AUX("RTK Std East Aux"),
    DISPLAY_ITEM_TYPE_RTK_STD_NORTH("RTK Std North"),
    DISPLAY_ITEM_TYPE_RTK_STD_NORTH_AUX("RTK Std North Aux"),
    DISPLAY_ITEM_TYPE_RTK_STD_UP("RTK Std Up"),
    DISPLAY_ITEM_TYPE_RTK_STD_UP_AUX("RTK Std Up Aux"),
    DISPLAY_ITEM_TYPE_RTK_VELOCITY("RTK Velocity"),
    DISPLAY_ITEM_TYPE_RTK_VH("RTK Vh"),
    DISPLAY_ITEM_TYPE_RTK_VH_AUX("RTK Vh Aux"),
    DISPLAY_ITEM_TYPE_TARGET("Target"),
    DISPLAY_ITEM_TYPE_MILEAGE("Mileage"),
    DISPLAY_ITEM_TYPE_DISTANCE("Distance"),
    DISPLAY_ITEM_TYPE_OFFSET("Offset"),
    DISPLAY_ITEM_TYPE_Detal_N("dN"),
    DISPLAY_ITEM_TYPE_Detal_E("dE"),
    DISPLAY_ITEM_TYPE_Detal_H("dH"),
    DISPLAY_ITEM_TYPE_TO_START_MILEAGE("To Start Mileage"),
    DISPLAY_ITEM_TYPE_TO_END_MILEAGE("To End Mileage"),
    DISPLAY_ITEM_TYPE_DESIGN_H("Design H"),
    DISPLAY_ITEM_TYPE_HEIGHT_DIFF("Fill/Cut"),
    DISPLAY_ITEM_TYPE_RTK_VL("RTK Vl"),
    DISPLAY_ITEM_TYPE_RTK_VL_AUX("RTK Vl Aux"),
    DISPLAY_ITEM_TYPE_TO_SLOPE_DIST("To Slope Dist"),
    DISPLAY_ITEM_TYPE_RTK_VX("RTK Vx"),
    DISPLAY_ITEM_TYPE_TARGET_PEG("Peg"),
    DISPLAY_ITEM_TYPE_TO_BIG_SMALL("To Big Small"),
    DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT("To Left Right"),
    DISPLAY_ITEM_TYPE_RTK_VX_AUX("RTK Vx Aux"),
    DISPLAY_ITEM_TYPE_START_DISTANCE("Start Distance"),
    DISPLAY_ITEM_TYPE_END_DISTANCE("End Distance"),
    DISPLAY_ITEM_TYPE_TARGET_SLOPE("Target Slope"),
    DISPLAY_ITEM_TYPE_TARGET_DIR("Target Dir"),
    DISPLAY_ITEM_TYPE_RefStationDist("Refstationdist"),
    DISPLAY_ITEM_TYPE_RefStationDist_3D("Refstationdist 3D"),
    DISPLAY_ITEM_TYPE_SATELLITESNUMBER_HDOP("Satellitesnumber Hdop"),
    DISPLAY_ITEM_TYPE_SATELLITESNUMBER_HDOP_AUX("Satellitesnumber Hdop Aux"),
    DISPLAY_ITEM_TYPE_SATELLITESNUMBER_PDOP("Satellitesnumber Pdop"),
    DISPLAY_ITEM_TYPE_SATELLITESNUMBER_PDOP_AUX("Satellitesnumber Pdop Aux"),
    DISPLAY_ITEM_TYPE_SATELLITESNUMBER_VDOP("Satellitesnumber Vdop"),
    DISPLAY_ITEM_TYPE_SATELLITESNUMBER_VDOP_AUX("Satellitesnumber Vdop Aux"),
    DISPLAY_ITEM_TYPE_SENSOR_AZIMUTH("Sensor Azimuth"),
    DISPLAY_ITEM_TYPE_SENSOR_AZIMUTH_ROLL("Sensor Azimuth Roll"),
    DISPLAY_ITEM_TYPE_SENSOR_AZIMUTH_TA("Sensor Azimuth Ta"),
    DISPLAY_ITEM_TYPE_SENSOR_HEADING("Sensor Heading"),
    DISPLAY_ITEM_TYPE_SENSOR_PITCH("Sensor Pitch"),
    DISPLAY_ITEM_TYPE_SLOPE_DIST("Slope dist"),
    DISPLAY_ITEM_TYPE_SENSOR_ROLL("Sensor Roll"),
    DISPLAY_ITEM_TYPE_TPS_AZIMUTH("HA"),
    DISPLAY_ITEM_TYPE_TPS_DISTANCE("HD"),
    DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS("HD station"),
    DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF("dHA"),
    DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH("TPS Target Azimuth"),
    DISPLAY_ITEM_TYPE_SLOPE_ANGLE("Slope Angle"),
    DISPLAY_ITEM_TYPE_SLOPE_AZIMUTH("Slope Azimuth"),
    DISPLAY_ITEM_TYPE_SLOPE_EAST("Slope East"),
    DISPLAY_ITEM_TYPE_SLOPE_HEIGHT("Slope Height"),
    DISPLAY_ITEM_TYPE_SLOPE_LENGTH("Slope Length"),
    DISPLAY_ITEM_TYPE_SLOPE_NAME("Slope Name"),
    DISPLAY_ITEM_TYPE_SLOPE_NORTH("Slope North"),
    DISPLAY_ITEM_TYPE_SOLUTION_AGE("Solution Age"),
    DISPLAY_ITEM_TYPE_SOLUTION_AGE_AUX("Solution Age Aux"),
    DISPLAY_ITEM_TYPE_SOLUTION_AGE_AUX_TP("Solution Age Aux Tp"),
    DISPLAY_ITEM_TYPE_TAPE_HRISE("Tape Hrise"),
    DISPLAY_ITEM_TYPE_TAPE_K("Tape K"),
    DISPLAY_ITEM_TYPE_TARGET_OFFSET("Target Offset"),
    DISPLAY_ITEM_TYPE_TARGET_POINT_TYPE("Target Point Type"),
    DISPLAY_ITEM_TYPE_TIME("Time"),
    DISPLAY_ITEM_TYPE_TIME_AUX("Time Aux"),
    DISPLAY_ITEM_TYPE_TPS_FRONT_BACK("Front/Back"),
    DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT("Left/Right"),
    DISPLAY_ITEM_TYPE_TOWER_POINT("Tower Point"),
    DISPLAY_ITEM_TYPE_TO_SECTION_LEFT("To Section Left"),
    DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT("To Section Right"),
    DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM("To Top Bottom"),
    DISPLAY_ITEM_TYPE_TPS_EAST("TPS East"),
    DISPLAY_ITEM_TYPE_TPS_HD("TPS Hd"),
    DISPLAY_ITEM_TYPE_TPS_HEIGHT("TPS Height"),
    DISPLAY_ITEM_TYPE_TPS_NORTH("TPS North"),
    DISPLAY_ITEM_TYPE_TPS_SD("TPS Sd"),
    DISPLAY_ITEM_TYPE_TPS_VD("TPS Vd"),
    DISPLAY_ITEM_TYPE_UTC_DATETIME("Utc Datetime"),
    DISPLAY_ITEM_TYPE_VDOP("VDOP"),
    DISPLAY_ITEM_TYPE_VRHS("Vrhs"),
    DISPLAY_ITEM_TYPE_VerticalDist("Verticaldist"),
    DISPLAY_ITEM_TYPE_WORK_MODE("Work Mode");

    private final String name;

    DisplayItemType(String name) {
        this.name = name;
    }

    /** The label shown before the value. */
    public String getName() {
        return name;
    }

    public int getCode() {
        return ordinal();
    }

    /** Items read from the auxiliary receiver (GnssLocationAux) rather than the main one. */
    public boolean isAuxItem() {
        return name().contains("_AUX");
    }

    /** The item of that code; an unknown code is the empty item. */
    public static DisplayItemType fromValue(int code) {
        return code >= 0 && code < values().length ? values()[code] : DISPLAY_ITEM_TYPE_NULL;
    }
}
