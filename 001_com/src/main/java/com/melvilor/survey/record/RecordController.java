/*
 * Takes one averaged GNSS position, as a base started from a surveyed point needs it: after
 * startRecord, each time its screen hands on a new fix of the receiver (updateTime, on
 * LocationManager's GpsTimeEvent) it takes the fix if it meets
 * the base store condition (SurveyRecordController: least fix quality, largest PDOP, HRMS and
 * VRMS, after the delay), and when the condition's number of fixes is in, averages them into the
 * result and tells the callback (onRecordUpdate, then onRecordFinished). storePoint keeps the
 * result in the project as a base point under the given name and code.
 */
package com.melvilor.survey.record;

import com.melvilor.base.PointType;
import com.melvilor.device.location.LocationManager;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.BaseStoreCondition;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.survey.RecordState;

import cad.export.device.gnss.AntennaHeight;

public class RecordController {
    private RecordCallback callback = null;
    private RecordState state = RecordState.RECORD_STATE_NULL;
    private GnssObservation result = null;
    private String pointName = "";
    private String pointCode = "";
    private long startTime = 0;
    private int count = 0;
    private double latitude, longitude, altitude, hrms, vrms, pdop;

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public RecordState getRecordState() {
        return state;
    }

    public synchronized void startRecord() {
        stopRecord();
        result = null;
        count = 0;
        latitude = longitude = altitude = hrms = vrms = pdop = 0;
        startTime = System.currentTimeMillis();
        state = RecordState.RECORD_STATE_RECORDING;
        if (callback != null) {
            callback.onRecordStart(0, SurveyRecordController.getInstance().getBaseStoreCondition().averageCount);
        }
    }

    public synchronized void stopRecord() {
        if (state == RecordState.RECORD_STATE_NULL) {
            return;
        }
        state = RecordState.RECORD_STATE_NULL;
        if (callback != null) {
            callback.onRecordStop();
        }
    }

    /** The averaged position of the last record (null before one is complete). */
    public GnssObservation getResult() {
        return result;
    }

    public void setPointName(String name) {
        pointName = name;
    }

    public void setPointCode(String code) {
        pointCode = code;
    }

    /** Keeps the result in the project as a base point; false when there is none or it could not be written. */
    public boolean storePoint() {
        if (result == null) {
            return false;
        }
        PointRecord point = new PointRecord(PointType.POINT_TYPE_SURVEY_BASE);
        point.name = pointName;
        point.code = pointCode;
        point.gnssData = result;
        point.blhCoord.set(result.getBlhCoord());
        point.setTime(result.getDateTime());
        result.setName(pointName);
        return PointDataManager2.getInstance().addPoint(point) >= 0;
    }

    /** Fixes rank: none, single, DGPS/PPP, float, fixed. */
    private static int rank(FixType fix) {
        switch (fix) {
            case FIX_TYPE_FIXED:
            case FIX_TYPE_FIXED_TAP:
                return 4;
            case FIX_TYPE_FRTK:
            case FIX_TYPE_FRTK_TAP:
                return 3;
            case FIX_TYPE_DGPS:
            case FIX_TYPE_PPP:
                return 2;
            case FIX_TYPE_GPS:
                return 1;
            default:
                return 0;
        }
    }

    /** A new fix from the receiver (the screen calls it on the main thread, where the callback may touch its views). */
    public void updateTime() {
        RecordCallback done;
        synchronized (this) {
            if (state != RecordState.RECORD_STATE_RECORDING) {
                return;
            }
            BaseStoreCondition condition = SurveyRecordController.getInstance().getBaseStoreCondition();
            LocationManager fix = LocationManager.getInstance();
            if (!fix.isPositionValid() || rank(fix.getSolutionType()) < rank(condition.fixType) || fix.getPdop() > condition.pdopLimit
                    || fix.getHrms() > condition.hrmsLimit || fix.getVrms() > condition.vrmsLimit
                    || System.currentTimeMillis() - startTime < condition.delayLimit * 1000L) {
                return;
            }
            count++;
            latitude += fix.getLatitude();
            longitude += fix.getLongitude();
            altitude += fix.getAltitude();
            hrms += fix.getHrms();
            vrms += fix.getVrms();
            pdop += fix.getPdop();
            if (callback != null) {
                callback.onRecordProgress(count, "");
            }
            if (count < Math.max(1, condition.averageCount)) {
                return;
            }
            GnssObservation observation = new GnssObservation();
            observation.blhCoord.setLatitude(latitude / count);
            observation.blhCoord.setLongitude(longitude / count);
            observation.blhCoord.setHeight(altitude / count);
            observation.hrms = hrms / count;
            observation.vrms = vrms / count;
            observation.pdop = pdop / count;
            observation.solutionType = fix.getSolutionType();
            observation.dateTime = fix.getDateTime();
            observation.refStationItem = fix.getRefStation();
            AntennaHeight antenna = AntennaSettingManager.getInstance().getAntennaParam();
            observation.antenna.setHeight(antenna.getMeasuredHeight());
            observation.antenna.setMeasureType(antenna.getMeasureType());
            observation.antenna.setAntennaModel(antenna.getAntennaModel());
            observation.serialNumber = DeviceInfo.getInstance().getSerialNumber();
            result = observation;
            state = RecordState.RECORD_STATE_NULL;
                done = callback;
        }
        if (done != null) {
            done.onRecordUpdate();
            done.onRecordFinished();
        }
    }
}
