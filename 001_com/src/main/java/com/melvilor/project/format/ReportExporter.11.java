/*
 * Answers, for each export format index, whether the format is exportable, allows raw export,
 * needs geodetic conversion or counts as a data format, and supplies the default field lists for
 * total-station and GNSS point exports. A caller first stores point ids with setRecordIds.
 * getRecordItems then resolves each id through the shared PointDataManager2 instance and turns it
 * into a GeoCenter item. The id list is the only state those calls share, and clearRecords or
 * another setRecordIds call replaces it.
 */
package com.melvilor.project.format;

import cad.export.model.GeoCenter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.survey.record.PointRecord;
import java.util.ArrayList;

public class ReportExporter extends ExportFormat {
    /**
     * Ids of the points to export, in the order getRecordItems returns them; this object owns the
     * list and fills it only through setRecordIds.
     */
    private ArrayList<Long> pointIds = new ArrayList<>();
    private boolean ready = false;
    /**
     * Starts false and becomes true on the first tryMarkStarted call; nothing here resets it.
     */
    private boolean cancelled = false;

	@Override
	public boolean isExportable(final int typeIndex) {
		// Only the listed formats are refused; any format not listed falls to the default and is
		// treated as exportable.
		switch (FormatType.fromIndex(typeIndex)) {
			case FormatType_CAD:
			case FormatType_DWG:
			case FormatType_KML:
			case FormatType_KMZ:
			case FormatType_GPX:
			case FormatType_CRD:
			case FormatType_SDR:
			case FormatType_CST:
			case FormatType_JXL:
			case FormatType_SHP_BLH:
			case FormatType_SHP_NEh:
			case FormatType_SURPAD_PD:
			case FormatType_PREVIEW_MAP:
				return false;
			default:
				return true;
		}
	}

	@Override
	public boolean supportsRawExport(final int typeIndex) {
		// Same pattern as isExportable: the eight listed formats return false and every other
		// format returns true.
		switch (FormatType.fromIndex(typeIndex)) {
			case FormatType_SDR:
			case FormatType_CST:
			case FormatType_CONTROL_REPORT_CSV:
			case FormatType_CONTROL_REPORT_XLS:
			case FormatType_GNSS_REPORT_XLS:
			case FormatType_Transect_REPORT_CSV:
			case FormatType_SURVEY_POINT_TPS_CSV:
			case FormatType_SURVEY_POINT_CSV:
				return false;
			default:
				return true;
		}
	}

	// The cases below are ordinals of FormatType.
	@Override
	public boolean needsGeoConversion(final int typeIndex) {
		// The ordinal, not the enum constant, drives both switches below, so reordering the
		// FormatType constants would change which formats take which branch.
		int ordinal = FormatType.fromIndex(typeIndex).ordinal();
		switch (ordinal) {
			// Ordinals 3, 1, 43, 20, 35 and 36 break out of the switch and reach the final return
			// false.
			case 3:
			case 1:
			case 43:
			case 20:
			case 35:
			case 36:
				break;
			case 95:
				{
					// Ordinal 95 depends on its export rule: it needs conversion only when the
					// configured fields include a plain, reference or original latitude or
					// longitude. For example, fields NAME and NORTH give false, and adding
					// LATITUDE gives true.
					ArrayList<FormatField> list = getExportRule(typeIndex).getFields();
					return list.contains(FormatField.FORMAT_FIELD_LATITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_LONGITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_REF_LATITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_REF_LONGITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_ORG_LATITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
				}
			default:
				// Any ordinal not matched above is checked again here: the listed ones return
				// false and all others return true, so an unlisted ordinal such as 0 needs
				// conversion.
				switch (ordinal) {
					case 5:
					case 46:
					case 7:
					case 8:
					case 9:
					case 22:
					case 52:
					case 47:
					case 51:
					case 33:
					case 32:
					case 42:
					case 44:
					case 15:
					case 21:
					case 26:
					case 38:
					case 17:
					case 25:
						return false;
					default:
						return true;
				}
		}
		// Reached only from the break cases.
		return false;
	}

	public boolean hasNoRecords() {
		// True after construction, after clearRecords, or after setRecordIds with null or an empty
		// list.
		return pointIds.isEmpty();
	}

	public ArrayList<GeoCenter> getRecordItems() {
		ArrayList<GeoCenter> cadItemArray = new ArrayList<>();

		for (int i = 0; i < pointIds.size(); i++) {
			// Each id is resolved at call time through the shared singleton, so the result
			// reflects the point data as it is now, not as it was when the ids were set.
			PointRecord record = PointDataManager2.getInstance().getPoint(pointIds.get(i).longValue());
			
			GeoCenter cadItem = new GeoCenter();
			cadItem.setName(record.name);
			cadItem.code = record.code;
			cadItem.north = record.north;
			cadItem.east = record.east;
			cadItem.localTime = record.getFields();
			cadItem.type = record.getPointType();

			tagNEhCoord coord = record.getCoord();
			// Grid coordinates map east to x, north to y and height to z.
			cadItem.x = coord.getEast();
			cadItem.y = coord.getNorth();
			cadItem.z = coord.getHeight();
			// One item per id, in id order, so an empty id list gives an empty result.
			cadItemArray.add(cadItem);
		}

		return cadItemArray;
	}


	public void setRecordIds(final ArrayList<Long> recordIds) {
		// Clearing first makes the call replace the ids rather than append. The ids are copied
		// into this object's own list, so later changes to the caller's list do not affect it.
		pointIds.clear();

		// A null argument leaves the list empty instead of failing.
		if (recordIds != null) {
			pointIds.addAll(recordIds);
		}
	}

	public void clearRecords() {
		pointIds.clear();
	}

	/**
	 * Returns true only on the first call on this object; every later call returns false because
	 * the flag is never cleared here.
	 */
	public boolean tryMarkStarted() {
		if (!cancelled) {
			cancelled = true;
			return true;
		}

		return false;
	}

	@Override
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
    public boolean isDataFormat(int i) {
        // The switch has no default: the listed formats return false and any other format falls
        // out of it to return true.
        switch (FormatType.fromIndex(i)) {
            case FormatType_CAD:
            case FormatType_DWG:
            case FormatType_KML:
            case FormatType_KMZ:
            case FormatType_GPX:
            case FormatType_JXL:
            case FormatType_SHP_BLH:
            case FormatType_SHP_NEh:
            case FormatType_SURPAD_PD:
            case FormatType_PREVIEW_MAP:

            case FormatType_CONTROL_REPORT_CSV:

            case FormatType_CONTROL_REPORT_XLS:

            case FormatType_GNSS_REPORT_PDF:
            case FormatType_GNSS_REPORT_XLS:
            case FormatType_BENTLEY_MICROSTATION:
            case FormatType_Transect_REPORT_CSV:

            case FormatType_REPORT_XLS_BRIEF:
            case FormatType_REPORT_XLS_COMPLETE:
            case FormatType_REPORT_XLS:
            case FormatType_DOL_HTML_BRIEF:
            case FormatType_DOL_HTML_COMPLETE:
            case FormatType_AGKK_BG_HTML:
            case FormatType_DOL_HTML:
            case FormatType_STAKE_REPORT_XLS:
                return false;
        }

        return true;
    }

	public ArrayList<FormatField> getTpsFields() {
		// A new list is built on each call, so a caller may edit it freely; the order of additions
		// below is the order callers receive.
		ArrayList<FormatField> fieldArray = new ArrayList<>();

		fieldArray.add(FormatField.FORMAT_FIELD_NAME);
		fieldArray.add(FormatField.FORMAT_FIELD_CODE);
		fieldArray.add(FormatField.FORMAT_FIELD_NORTH);
		fieldArray.add(FormatField.FORMAT_FIELD_EAST);
		fieldArray.add(FormatField.FORMAT_FIELD_ELEVATION);
		fieldArray.add(FormatField.FORMAT_FIELD_LOCAL_TIME);
		fieldArray.add(FormatField.FORMAT_FIELD_POINT_TYPE);
	
		// Total-station observation fields follow the common point fields.
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_S_DIST);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_H_DIST);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_V_DIFF);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_H_ANGLE);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_V_ANGLE);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_TARGET_TYPE);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_PRISM_CONSTANT);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_TARGET_HEIGHT);

		// Station coordinates and instrument height come last.
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_NORTH);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_EAST);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_HEIGHT);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_INSTRUMENT_HEIGHT);

		return fieldArray;
	}

	public ArrayList<FormatField> getGnssFields() {
		// Built fresh on each call like getTpsFields. It shares the name, code, north, east,
		// elevation and local time fields, but adds geodetic position, quality and sensor fields
		// instead of total-station observations.
		ArrayList<FormatField> fieldArray = new ArrayList<>();

		fieldArray.add(FormatField.FORMAT_FIELD_NAME);
		fieldArray.add(FormatField.FORMAT_FIELD_CODE);
		fieldArray.add(FormatField.FORMAT_FIELD_NORTH);
		fieldArray.add(FormatField.FORMAT_FIELD_EAST);
		fieldArray.add(FormatField.FORMAT_FIELD_ELEVATION);
		fieldArray.add(FormatField.FORMAT_FIELD_LATITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_LONGITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_ALTITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_LOCAL_TIME);


		{
			fieldArray.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_NORTH);
			fieldArray.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_EAST);
			fieldArray.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_HEIGHT);
		}

		fieldArray.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);
		{
			fieldArray.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_TYPE);
			fieldArray.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_HEIGHT);
			fieldArray.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
		}

		fieldArray.add(FormatField.FORMAT_FIELD_START_TIME);
		fieldArray.add(FormatField.FORMAT_FIELD_END_TIME);

		fieldArray.add(FormatField.FORMAT_FIELD_DIFF_DELAY);


		fieldArray.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);

		fieldArray.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
		fieldArray.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
		fieldArray.add(FormatField.FORMAT_FIELD_RECORD_MODE);
		fieldArray.add(FormatField.FORMAT_FIELD_EPOCH_COUNT);


		// Precision values come first, then dilution-of-precision values, then reference station
		// data.
		fieldArray.add(FormatField.FORMAT_FIELD_NRMS);
		fieldArray.add(FormatField.FORMAT_FIELD_ERMS);
		fieldArray.add(FormatField.FORMAT_FIELD_HRMS);
		fieldArray.add(FormatField.FORMAT_FIELD_VRMS);

		fieldArray.add(FormatField.FORMAT_FIELD_PDOP);
		fieldArray.add(FormatField.FORMAT_FIELD_HDOP);
		fieldArray.add(FormatField.FORMAT_FIELD_VDOP);

		fieldArray.add(FormatField.FORMAT_FIELD_REF_ID);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_DISTANCE);


		// Tilt-sensor and laser fields close the list.
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_CORRECTION_TYPE);
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_PITCH);
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_ROLL);
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_YAW);
		fieldArray.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
		fieldArray.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);

		fieldArray.add(FormatField.FORMAT_FIELD_LASER_OFFSET);
		fieldArray.add(FormatField.FORMAT_FIELD_LASER_HEIGHT_DIFF);

		return fieldArray;
	}
}
