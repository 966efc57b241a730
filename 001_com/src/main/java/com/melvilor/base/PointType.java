/*
 * How a point of the project came to be: typed in, measured by the GNSS receiver (and its laser
 * or camera), measured by the total station, or computed. The codes are stored with each point;
 * the points that carry latitude and longitude (typed and GNSS points) come before the total
 * station's. Each type has a colour of its own for its map symbol.
 */
package com.melvilor.base;

public enum PointType {
    POINT_TYPE_INPUT("Input", 0xFF607D8B),
    POINT_TYPE_INPUT_CONTROL("Input control", 0xFF37474F),
    POINT_TYPE_SURVEY_SMOOTH("Smooth survey", 0xFF1E88E5),
    POINT_TYPE_SURVEY_AVERAGE("Average survey", 0xFF3949AB),
    POINT_TYPE_SURVEY_CONTROL("Control survey", 0xFF5E35B1),
    POINT_TYPE_SURVEY_BASE("Base", 0xFFD81B60),
    POINT_TYPE_SURVEY_PPK("PPK", 0xFF00897B),
    POINT_TYPE_SURVEY_CONTINUUM("Continuous survey", 0xFF039BE5),
    POINT_TYPE_CAMERA("Camera", 0xFF8E24AA),
    POINT_TYPE_LASER_SURVEY("Laser survey", 0xFFE53935),
    POINT_TYPE_LASER_INTERSECTION("Laser intersection", 0xFFF4511E),
    POINT_TYPE_LASER_CROSS("Laser cross", 0xFFFB8C00),
    POINT_TYPE_TPS_SURVEY("TPS survey", 0xFF43A047),
    POINT_TYPE_TPS_SETUP("TPS station", 0xFF2E7D32),
    POINT_TYPE_TPS_MULTIPLE("TPS rounds", 0xFF7CB342),
    POINT_TYPE_TPS_ANGLE_OFFSET("TPS angle offset", 0xFFC0CA33),
    POINT_TYPE_CALCULATE("Calculated", 0xFFFDD835),
    POINT_TYPE_SCREEN("Picked on screen", 0xFF6D4C41),
    // How a total-station set-up is oriented: by a typed azimuth, to a backsight point, to a
    // list of points; and a station point itself.
    TYPE_AZIMUTH("Azimuth", 0xFF546E7A),
    TYPE_POINT("Backsight point", 0xFF546E7A),
    TYPE_POINT_LIST("Point list", 0xFF546E7A),
    TYPE_STATION_POINT("Station point", 0xFF2E7D32);

    private final String name;
    private final int color;

    PointType(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int getCode() {
        return ordinal();
    }

    /** The type with the code; an unknown code gives POINT_TYPE_INPUT. */
    public static PointType fromCode(int code) {
        PointType[] types = values();
        return code >= 0 && code < types.length ? types[code] : POINT_TYPE_INPUT;
    }

    public String getName() {
        return name;
    }

    /** The colour of the type's map symbol. */
    public int getColor() {
        return color;
    }

    /** A control point: typed in as one, or measured as one. */
    public boolean isControlPoint() {
        return this == POINT_TYPE_INPUT_CONTROL || this == POINT_TYPE_SURVEY_CONTROL;
    }

    public boolean isInputPoint() {
        return this == POINT_TYPE_INPUT || this == POINT_TYPE_INPUT_CONTROL;
    }

    /** Measured with the GNSS receiver (its laser and camera included). */
    public boolean isGnss() {
        return compareTo(POINT_TYPE_SURVEY_SMOOTH) >= 0 && compareTo(POINT_TYPE_TPS_SURVEY) < 0;
    }

    public boolean isTps() {
        return compareTo(POINT_TYPE_TPS_SURVEY) >= 0 && compareTo(POINT_TYPE_CALCULATE) < 0;
    }

    /** Measured as an offset from a station: a laser shot from the GNSS pole, a total-station angle offset. */
    public boolean isOffsetPoint() {
        return this == POINT_TYPE_LASER_SURVEY || this == POINT_TYPE_TPS_ANGLE_OFFSET;
    }

    /**
     * A point the GNSS receiver measured plainly: smooth, control, base, PPK or continuous. The
     * other GNSS types (average, camera, laser) and the total station's have screens and records
     * of their own kind.
     */
    public boolean isSurveyPoint() {
        return compareTo(POINT_TYPE_SURVEY_SMOOTH) >= 0 && compareTo(POINT_TYPE_SURVEY_CONTINUUM) <= 0
                && this != POINT_TYPE_SURVEY_AVERAGE;
    }
}
