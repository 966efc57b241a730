/*
 * How a point is recorded: one GNSS point averaged (smooth), continuous GNSS points, a control point
 * measured repeatedly, one total-station point or continuous total-station points. Its value is
 * passed to the record screens ("PointRecordMode" extra).
 */
package com.melvilor.survey;

public enum PointRecordMode {
    POINT_RECORD_MODE_SMOOTH,
    POINT_RECORD_MODE_CONTINUUM,
    POINT_RECORD_MODE_CONTROL,
    POINT_RECORD_MODE_TPS_SURVEY,
    POINT_RECORD_MODE_TPS_CONTINUUM;

    /** The total-station modes record through the TPS session instead of the GNSS record. */
    public boolean isTps() {
        return this == POINT_RECORD_MODE_TPS_SURVEY || this == POINT_RECORD_MODE_TPS_CONTINUUM;
    }

    public int getValue() {
        return ordinal();
    }
}
