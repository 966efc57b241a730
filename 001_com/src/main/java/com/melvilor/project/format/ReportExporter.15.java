/*
 * Defines a report exporter whose export call hands the chosen record ids, target file name and
 * code-list flag straight to the inherited HTML report routine. It also supplies the list of
 * fields the report can hold. That list is built fresh on every call from the project
 * point-attribute setting and the application GNSS, device-info and total-station switches, so it
 * reflects those switches at the moment of the call. No state is kept between calls, and the two
 * methods can be called in any order.
 */
package com.melvilor.project.format;

import com.melvilor.base.AppUtils;
import com.melvilor.project.setting.ProjectSettings;

import java.util.ArrayList;

/**
 * Adds no fields of its own; everything beyond the field list and the export entry point comes
 * from ExportFormat.
 */
public class ReportExporter extends ExportFormat
{
    /**
     * Despite the name, this runs the HTML report export itself and passes its boolean result back
     * unchanged. It does no separate check first, so calling it writes the report.
     */
    public boolean isValid(ArrayList<Long> listDataId, String strFileName, boolean bOnlyCurrentCodeList)
    {
        // The fourth argument is always the empty string here; the inherited routine decides what
        // that means.
        return exportHtmlReport(listDataId, strFileName, bOnlyCurrentCodeList, "");
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting later calls.
     * Fields appear in the order they are added.
     */
    @Override
    public ArrayList<FormatField> getFields() {
        // Worked count: with point attributes, GNSS and total station all off, the list holds 9
        // base fields, point type, 2 distance fields and 8 stakeout fields, 20 in all. With every
        // switch on it grows to 105.
        ArrayList<FormatField>  listFormatField = new ArrayList<>();

        listFormatField.add(FormatField.FORMAT_FIELD_ID);
        listFormatField.add(FormatField.FORMAT_FIELD_NAME);
        listFormatField.add(FormatField.FORMAT_FIELD_CODE);
        listFormatField.add(FormatField.FORMAT_FIELD_CODE_NAME);
        listFormatField.add(FormatField.FORMAT_FIELD_LINE_NAME);
        listFormatField.add(FormatField.FORMAT_FIELD_NORTH);
        listFormatField.add(FormatField.FORMAT_FIELD_EAST);
        listFormatField.add(FormatField.FORMAT_FIELD_ELEVATION);
        listFormatField.add(FormatField.FORMAT_FIELD_LOCAL_TIME);

        // The attribute field comes right after local time and before point type only when the
        // project setting allows it. This shifts the position of every later field by one.
        if (ProjectSettings.getInstance().isPointAttributeEnabled()) {
            listFormatField.add(FormatField.FORMAT_FIELD_POINT_ATTRIBUTE);
        }
        listFormatField.add(FormatField.FORMAT_FIELD_POINT_TYPE);

        // GNSS related fields
        if (AppUtils.getAppProduct().isGnssEnabled()) {
            // The GNSS block holds 43 fields here, through instrument serial. Then come the
            // device-info fields and 25 more, for 68 with device info off or 71 with it on.
            listFormatField.add(FormatField.FORMAT_FIELD_LATITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_LONGITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_ALTITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_X);
            listFormatField.add(FormatField.FORMAT_FIELD_Y);
            listFormatField.add(FormatField.FORMAT_FIELD_Z);
            listFormatField.add(FormatField.FORMAT_FIELD_UTC_TIME);
            listFormatField.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
            listFormatField.add(FormatField.FORMAT_FIELD_DIFF_DELAY);
            listFormatField.add(FormatField.FORMAT_FIELD_DIFF_DELAY_WORST);
            listFormatField.add(FormatField.FORMAT_FIELD_DIFF_DELAY_BEST);
            listFormatField.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
            listFormatField.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
            listFormatField.add(FormatField.FORMAT_FIELD_ELEV_MASK);
            listFormatField.add(FormatField.FORMAT_FIELD_MOUNT_POINT);
            listFormatField.add(FormatField.FORMAT_FIELD_RECORD_MODE);
            listFormatField.add(FormatField.FORMAT_FIELD_EPOCH_COUNT);
            listFormatField.add(FormatField.FORMAT_FIELD_START_TIME);
            listFormatField.add(FormatField.FORMAT_FIELD_END_TIME);
            listFormatField.add(FormatField.FORMAT_FIELD_RMS);
            listFormatField.add(FormatField.FORMAT_FIELD_HRMS);
            listFormatField.add(FormatField.FORMAT_FIELD_VRMS);
            listFormatField.add(FormatField.FORMAT_FIELD_NRMS);
            listFormatField.add(FormatField.FORMAT_FIELD_ERMS);
            listFormatField.add(FormatField.FORMAT_FIELD_PDOP);
            listFormatField.add(FormatField.FORMAT_FIELD_HDOP);
            listFormatField.add(FormatField.FORMAT_FIELD_VDOP);
            listFormatField.add(FormatField.FORMAT_FIELD_SPEED);
            listFormatField.add(FormatField.FORMAT_FIELD_HEADING);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CXX);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CXY);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CXZ);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CYX);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CYY);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CYZ);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CZX);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CZY);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CZZ);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_HEIGHT);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
            listFormatField.add(FormatField.FORMAT_FIELD_INSTRUMENT_SERIAL);

            // This test sits inside the GNSS block, so firmware, controller serial and software
            // version are never listed when GNSS is off, even if device info is enabled.
            if (AppUtils.getAppProduct().isDeviceInfoEnabled()) {
                listFormatField.add(FormatField.FORMAT_FIELD_DEVICE_FIRMWARE);
                listFormatField.add(FormatField.FORMAT_FIELD_CONTROLLER_SN);
                listFormatField.add(FormatField.FORMAT_FIELD_SOFTWARE_VERSION);
            }

            // The reference-station, original-position, undulation, base-correction,
            // sensor-attitude, laser and attitude-RMS fields follow. They are listed only under
            // the GNSS switch.
            listFormatField.add(FormatField.FORMAT_FIELD_REF_ID);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_DISTANCE);
            listFormatField.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);

            listFormatField.add(FormatField.FORMAT_FIELD_UNDULATION_HEIGHT);

            listFormatField.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_NORTH);
            listFormatField.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_EAST);
            listFormatField.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_HEIGHT);
            
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_CORRECTION_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_PITCH);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_ROLL);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_YAW);
            
            listFormatField.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_DISTANCE);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_AZIMUTH);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_OFFSET);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_HEIGHT_DIFF);
            
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_PITCH_RMS);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_ROLL_RMS);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_YAW_RMS);
        }

        // total station related fields
        if (AppUtils.getAppProduct().isTpsEnabled()) {
            // Total-station measurement fields (8) and station setup fields (5) add 13 entries.
            // They come after any GNSS fields, so turning GNSS on or off moves their positions.
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_S_DIST);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_H_DIST);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_V_DIFF);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_H_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_V_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_TARGET_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_PRISM_CONSTANT);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_TARGET_HEIGHT);

            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_NAME);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_NORTH);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_EAST);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_HEIGHT);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_INSTRUMENT_HEIGHT);
        }

        // The distance and stakeout fields below are added whatever the switches say, so every
        // list ends with these 10 entries.
        listFormatField.add(FormatField.FORMAT_FIELD_POINT_DISTANCE);
        listFormatField.add(FormatField.FORMAT_FIELD_POINT_DISTANCE_3D);

        // There are eight stakeout fields, from stake type through height difference. Together
        // with the distance pair they always close the list.
        listFormatField.add(FormatField.FORMAT_FIELD_STAKE_TYPE);
        listFormatField.add(FormatField.FORMAT_FIELD_TARGET);
        listFormatField.add(FormatField.FORMAT_FIELD_MILEAGE);
        listFormatField.add(FormatField.FORMAT_FIELD_OFFSET);
        listFormatField.add(FormatField.FORMAT_FIELD_DESIGN_HEIGHT);
        listFormatField.add(FormatField.FORMAT_FIELD_NORTH_DIFF);
        listFormatField.add(FormatField.FORMAT_FIELD_EAST_DIFF);
        listFormatField.add(FormatField.FORMAT_FIELD_HEIGHT_DIFF);
        
        // The caller receives the whole list directly, with no filtering, sorting or duplicate
        // removal. Each field constant appears once because each add runs at most once per call.
        return listFormatField;
    }
}
