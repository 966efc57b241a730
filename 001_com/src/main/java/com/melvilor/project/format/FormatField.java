/*
 * The columns a point export can hold. A format stores its columns as their codes (ordinals);
 * toString is the column's header text.
 */
package com.melvilor.project.format;

/**
 * Each constant's code is its position here, and format catalogues store columns as those codes,
 * so inserting, removing or reordering a constant changes which column every stored code names.
 * For example, "0,5,6" decodes through fromCode as Altitude, Base Correction East and Base
 * Correction Height.
 */
public enum FormatField {
    /**
     * Point import reads only the Name, Code, North, East, Elevation, Latitude, Longitude and
     * Altitude columns into a point. A column of any other field still takes its place on the
     * line, but its value is dropped.
     */
    FORMAT_FIELD_ALTITUDE("Altitude"),
    FORMAT_FIELD_ANTENNA_HEIGHT("Antenna Height"),
    FORMAT_FIELD_ANTENNA_MEASURE_HEIGHT("Antenna Measure Height"),
    FORMAT_FIELD_ANTENNA_MEASURE_TYPE("Antenna Measure Type"),
    FORMAT_FIELD_ANTENNA_TYPE("Antenna Type"),
    FORMAT_FIELD_BASE_CORRECTION_EAST("Base Correction East"),
    FORMAT_FIELD_BASE_CORRECTION_HEIGHT("Base Correction Height"),
    FORMAT_FIELD_BASE_CORRECTION_NORTH("Base Correction North"),
    FORMAT_FIELD_CODE("Code"),
    FORMAT_FIELD_CODE_NAME("Code Name"),
    FORMAT_FIELD_CONTROLLER_SN("Controller SN"),
    FORMAT_FIELD_COVARIANCE_CXX("Covariance CXX"),
    FORMAT_FIELD_COVARIANCE_CXY("Covariance CXY"),
    FORMAT_FIELD_COVARIANCE_CXZ("Covariance CXZ"),
    FORMAT_FIELD_COVARIANCE_CYX("Covariance CYX"),
    FORMAT_FIELD_COVARIANCE_CYY("Covariance CYY"),
    FORMAT_FIELD_COVARIANCE_CYZ("Covariance CYZ"),
    FORMAT_FIELD_COVARIANCE_CZX("Covariance CZX"),
    FORMAT_FIELD_COVARIANCE_CZY("Covariance CZY"),
    FORMAT_FIELD_COVARIANCE_CZZ("Covariance CZZ"),
    FORMAT_FIELD_DESIGN_HEIGHT("Design Height"),
    FORMAT_FIELD_DEVICE_FIRMWARE("Device Firmware"),
    FORMAT_FIELD_DIFF_DELAY("Diff Delay"),
    FORMAT_FIELD_DIFF_DELAY_BEST("Diff Delay Best"),
    FORMAT_FIELD_DIFF_DELAY_WORST("Diff Delay Worst"),
    FORMAT_FIELD_EAST("East"),
    FORMAT_FIELD_EAST_DIFF("East Diff"),
    FORMAT_FIELD_ELEVATION("Elevation"),
    FORMAT_FIELD_ELEV_MASK("Elev Mask"),
    FORMAT_FIELD_END_TIME("End Time"),
    FORMAT_FIELD_EPOCH_COUNT("Epoch Count"),
    FORMAT_FIELD_ERMS("ERMS"),
    FORMAT_FIELD_HDOP("HDOP"),
    FORMAT_FIELD_HEADING("Heading"),
    FORMAT_FIELD_HEIGHT_DIFF("Height Diff"),
    FORMAT_FIELD_HRMS("HRMS"),
    FORMAT_FIELD_ID("ID"),
    FORMAT_FIELD_INCLINED_ANGLE("Inclined Angle"),
    FORMAT_FIELD_INSTRUMENT_SERIAL("Instrument Serial"),
    FORMAT_FIELD_LASER_AZIMUTH("Laser Azimuth"),
    FORMAT_FIELD_LASER_DISTANCE("Laser Distance"),
    FORMAT_FIELD_LASER_HEIGHT_DIFF("Laser Height Diff"),
    FORMAT_FIELD_LASER_OFFSET("Laser Offset"),
    FORMAT_FIELD_LATITUDE("Latitude"),
    FORMAT_FIELD_LINE_NAME("Line Name"),
    FORMAT_FIELD_LOCAL_TIME("Local Time"),
    FORMAT_FIELD_LONGITUDE("Longitude"),
    FORMAT_FIELD_MILEAGE("Mileage"),
    FORMAT_FIELD_MOUNT_POINT("Mount Point"),
    FORMAT_FIELD_NAME("Name"),
    FORMAT_FIELD_NORTH("North"),
    FORMAT_FIELD_NORTH_DIFF("North Diff"),
    FORMAT_FIELD_NRMS("NRMS"),
    FORMAT_FIELD_OFFSET("Offset"),
    FORMAT_FIELD_ORG_ALTITUDE("Org Altitude"),
    FORMAT_FIELD_ORG_LATITUDE("Org Latitude"),
    FORMAT_FIELD_ORG_LONGITUDE("Org Longitude"),
    FORMAT_FIELD_PDOP("PDOP"),
    FORMAT_FIELD_POINT_ATTRIBUTE("Point Attribute"),
    FORMAT_FIELD_POINT_DISTANCE("Point Distance"),
    FORMAT_FIELD_POINT_DISTANCE_3D("Point Distance 3d"),
    FORMAT_FIELD_POINT_TYPE("Point Type"),
    FORMAT_FIELD_PROJECTED_ANGLE("Projected Angle"),
    FORMAT_FIELD_RECORD_MODE("Record Mode"),
    FORMAT_FIELD_REF_ALTITUDE("Ref Altitude"),
    FORMAT_FIELD_REF_DISTANCE("Ref Distance"),
    FORMAT_FIELD_REF_ID("Ref ID"),
    FORMAT_FIELD_REF_LATITUDE("Ref Latitude"),
    FORMAT_FIELD_REF_LONGITUDE("Ref Longitude"),
    FORMAT_FIELD_RMS("RMS"),
    FORMAT_FIELD_SENSOR_CORRECTION_TYPE("Sensor Correction Type"),
    FORMAT_FIELD_SENSOR_PITCH("Sensor Pitch"),
    FORMAT_FIELD_SENSOR_PITCH_RMS("Sensor Pitch RMS"),
    FORMAT_FIELD_SENSOR_ROLL("Sensor Roll"),
    FORMAT_FIELD_SENSOR_ROLL_RMS("Sensor Roll RMS"),
    FORMAT_FIELD_SENSOR_YAW("Sensor Yaw"),
    FORMAT_FIELD_SENSOR_YAW_RMS("Sensor Yaw RMS"),
    FORMAT_FIELD_SOFTWARE_VERSION("Software Version"),
    FORMAT_FIELD_SOLUTION_NUM("Solution Num"),
    FORMAT_FIELD_SOLUTION_STATE("Solution State"),
    FORMAT_FIELD_SPEED("Speed"),
    FORMAT_FIELD_STAKE_TYPE("Stake Type"),
    FORMAT_FIELD_START_TIME("Start Time"),
    FORMAT_FIELD_TARGET("Target"),
    FORMAT_FIELD_TPS_H_ANGLE("TPS H Angle"),
    FORMAT_FIELD_TPS_H_DIST("TPS H Dist"),
    FORMAT_FIELD_TPS_INSTRUMENT_HEIGHT("TPS Instrument Height"),
    FORMAT_FIELD_TPS_PRISM_CONSTANT("TPS Prism Constant"),
    FORMAT_FIELD_TPS_STATION_COORD_EAST("TPS Station Coord East"),
    FORMAT_FIELD_TPS_STATION_COORD_HEIGHT("TPS Station Coord Height"),
    FORMAT_FIELD_TPS_STATION_COORD_NAME("TPS Station Coord Name"),
    FORMAT_FIELD_TPS_STATION_COORD_NORTH("TPS Station Coord North"),
    FORMAT_FIELD_TPS_S_DIST("TPS S Dist"),
    FORMAT_FIELD_TPS_TARGET_HEIGHT("TPS Target Height"),
    FORMAT_FIELD_TPS_TARGET_TYPE("TPS Target Type"),
    FORMAT_FIELD_TPS_V_ANGLE("TPS V Angle"),
    FORMAT_FIELD_TPS_V_DIFF("TPS V Diff"),
    FORMAT_FIELD_TRACKED_SATE_NUM("Tracked Sate Num"),
    FORMAT_FIELD_UNDULATION_HEIGHT("Undulation Height"),
    FORMAT_FIELD_UTC_TIME("UTC Time"),
    FORMAT_FIELD_VDOP("VDOP"),
    FORMAT_FIELD_VRMS("VRMS"),
    FORMAT_FIELD_X("X"),
    FORMAT_FIELD_Y("Y"),
    /**
     * Z is the last of the 105 constants, so 104 is the highest code fromCode accepts. A field
     * added after it leaves every existing code unchanged.
     */
    FORMAT_FIELD_Z("Z");

    /**
     * The title is only header text. It plays no part in the code, so renaming a title does not
     * disturb stored formats.
     */
    private final String title;

    FormatField(String title) {
        this.title = title;
    }

    /**
     * encodeFields writes this number into the format's field string, and getFieldList turns it
     * back through fromCode.
     */
    public int getCode() {
        return ordinal();
    }

    /**
     * Any code outside 0 to 104, such as -1 or 105, gives null rather than an exception, and
     * getFieldList leaves such a column out. A format saved with a code that is out of range loses
     * that column and keeps the rest.
     */
    public static FormatField fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }

    /**
     * toString returns the title, so the header reads "Antenna Height" rather than the constant
     * name. valueOf and name() still work on constant names such as FORMAT_FIELD_ANTENNA_HEIGHT,
     * not on titles.
     */
    @Override
    public String toString() {
        return title;
    }
}
