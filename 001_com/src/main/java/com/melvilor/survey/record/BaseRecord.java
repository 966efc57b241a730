/*
 * The GNSS point record session: record() starts collecting solutions of the live fix, the screen
 * hands on each new fix of the receiver (onLocationUpdate), updateRecording takes it through
 * validateRecord into records until the sample count is reached, and stopRecording ends the
 * session and tells the callback; storePoint then keeps the record as a point of the project, once
 * confirmPointNameRepeat has asked about a name the project already holds.
 * getInstance is the session of the record mode last set; the kinds (control points) override the gates.
 */
package com.melvilor.survey.record;

import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.location.LocationManager;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.RecordState;

import java.util.ArrayList;

public class BaseRecord {

    private static BaseRecord instance;

    protected PointRecordMode recordMode = PointRecordMode.POINT_RECORD_MODE_SMOOTH;
    protected RecordState state = RecordState.RECORD_STATE_NULL;
    protected RecordCallback callback = null;
    protected ArrayList<GnssSolution> records = new ArrayList<>();
    /** The latest solution of the live fix. */
    protected GnssSolution solution = null;
    /** A finished record waiting to be saved. */
    protected GnssSolution pendingRecord = null;
    protected tagDateTime firstDateTime = null;
    protected String codeName = "";
    protected String pointName = "";
    protected String note = "";
    protected String dataSource = "";
    protected long sourceId = -1;
    protected boolean pendingSave = false;
    protected boolean autoNumber = true;
    protected double attachedValue = 0.0;
    protected String attachedName = "";
    /** A photo taken with the record, when the device sends one. */
    protected byte[] recordData = null;
    /** The control-point condition the session was reset with. */
    protected ControlPointCondition recordCondition = null;
    /** The answer to a repeated name: the stored point is replaced, or merged with the new one. */
    protected boolean replaceExisting = false;
    protected boolean mergeExisting = false;

    public static BaseRecord getInstance() {
        if (instance == null) {
            instance = new BaseRecord();
        }
        return instance;
    }

    /** Makes the session of that mode the current one; a running session is kept. */
    public static void setRecordMode(PointRecordMode mode) {
        if (getInstance().state != RecordState.RECORD_STATE_NULL) {
            return;
        }
        boolean control = mode == PointRecordMode.POINT_RECORD_MODE_CONTROL;
        if (control != (instance instanceof ControlPointReportWriter)) {
            BaseRecord session = control ? new ControlPointReportWriter() : new BaseRecord();
            session.callback = instance.callback;
            instance = session;
        }
        instance.recordMode = mode;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setName(String name) {
        pointName = name;
    }

    public void setCode(String code) {
        codeName = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setPendingSave(boolean pendingSave) {
        this.pendingSave = pendingSave;
    }

    public void setAutoNumber(boolean autoNumber) {
        this.autoNumber = autoNumber;
    }

    /** A value recorded with the point (e.g. an offset) and its name. */
    public void setAttachedValue(double value, String name) {
        attachedValue = value;
        attachedName = name;
    }

    public byte[] getRecordData() {
        return recordData;
    }

    /** Starts a session; false while one runs. */
    public boolean record() {
        if (state != RecordState.RECORD_STATE_NULL) {
            return false;
        }
        reset();
        if (callback != null) {
            callback.onRecordStart(getRecordMode().getValue(), getSampleCount());
        }
        return true;
    }

    public void reset() {
        records.clear();
        pendingRecord = null;
        firstDateTime = null;
        state = RecordState.RECORD_STATE_RECORDING;
    }

    /** Takes the latest solution when it passes the gates; ends the session at the sample count. */
    public void updateRecording() {
        if (state != RecordState.RECORD_STATE_RECORDING) {
            return;
        }
        GnssSolution latest = getLatestSolution();
        if (latest == null || !validateRecord(latest)) {
            return;
        }
        if (!records.isEmpty() && records.get(records.size() - 1).getDateTime().getTimeInMillis() == latest.getDateTime().getTimeInMillis()) {
            return;
        }
        if (firstDateTime == null) {
            firstDateTime = latest.getDateTime();
        }
        addRecord(latest);
    }

    protected void addRecord(GnssSolution item) {
        records.add(item);
        if (callback != null) {
            callback.onRecordProgress(getRecordKey(), getRecordTitle());
        }
        if (isRecordingComplete()) {
            stopRecording();
        }
    }

    public void stopRecording() {
        if (isRecordingComplete()) {
            pendingRecord = records.get(records.size() - 1);
            if (callback != null) {
                callback.onRecordComplete();
            }
        } else if (callback != null) {
            callback.onRecordStopped();
        }
        state = RecordState.RECORD_STATE_NULL;
    }

    /** A solution is kept when it is fixed (RTK or PPP) and has enough satellites. */
    protected boolean validateRecord(GnssSolution solution) {
        String error = getValidationError(solution);
        if (error != null) {
            if (callback != null) {
                callback.showPrompt(solution != null, error);
            }
            return false;
        }
        return true;
    }

    /** Why the solution can't be kept, or null. */
    public String getValidationError(GnssSolution solution) {
        if (solution == null) {
            return "No GNSS data";
        }
        FixType type = solution.getSolutionType();
        if (type != FixType.FIX_TYPE_FIXED && type != FixType.FIX_TYPE_PPP && type != FixType.FIX_TYPE_FIXED_TAP) {
            return "Waiting for a fixed solution";
        }
        if (solution.getSolutionSatCount() < getMinSatellites()) {
            return "Too few satellites";
        }
        return null;
    }

    /** A new fix of the receiver becomes the latest solution, and the session takes it if it records. */
    public void onLocationUpdate() {
        LocationManager fix = LocationManager.getInstance();
        GnssSolution latest = new GnssSolution();
        latest.blhCoord = fix.getGeoCoord();
        latest.localCoord = fix.getLocalCoord();
        latest.solutionType = fix.getSolutionType();
        latest.dateTime = fix.getSolutionTime();
        latest.solutionSatCount = fix.getSatelliteCount();
        latest.hrms = fix.getHrms();
        latest.vrms = fix.getVrms();
        latest.pdop = fix.getPdop();
        latest.ageOfDiff = fix.getAgeOfDiff();
        latest.refStationItem = fix.getRefStation();
        takeTilt(latest, fix);
        solution = latest;
        updateRecording();
    }

    /**
     * While the receiver's tilt (INS) state is in use (ready, no error), the solution keeps the tilt unit of the
     * receiver's board (DeviceManager.getReceiverType) and the attitude the receiver logged.
     */
    private static void takeTilt(GnssSolution latest, LocationManager fix) {
        if ((fix.getTiltState() & 0x8000) != 0 || (fix.getTiltState() & 0x0002) == 0) {
            return;
        }
        switch (DeviceManager.getInstance().getReceiverType()) {
            case TYPE_UNICORE:
                latest.sensorType = GnssObservation.SensorType.TYPE_SENSOR_UNICORE;
                break;
            case TYPE_TERSUS:
                latest.sensorType = GnssObservation.SensorType.TYPE_SENSOR_TILT_TERSUS;
                break;
            case TYPE_COMNAV:
                latest.sensorType = GnssObservation.SensorType.TYPE_SENSOR_TILT_COMVAV;
                break;
            default:
                latest.sensorType = GnssObservation.SensorType.TYPE_SENSOR_TILT;
                break;
        }
        latest.sensorPitch = fix.getSensorPitch();
        latest.sensorRoll = fix.getSensorRoll();
        latest.sensorAzimuth = fix.getSensorAzimuth();
        latest.rmsPitch = fix.getRmsPitch();
        latest.rmsRoll = fix.getRmsRoll();
        latest.rmsYaw = fix.getRmsYaw();
        latest.inclinedAngle = fix.getTiltAngle();
        latest.projectedAngle = fix.getTiltAzimuth();
    }

    /**
     * Asks what to do when the project holds a point of the finished record's name, as the
     * total-station record session does (RecordSessionManager.confirmPointNameRepeat: replace,
     * merge, rename), and takes its answer for storePoint.
     */
    public void confirmPointNameRepeat(final RecordSessionManager.OnNameConfirmListener listener) {
        final RecordSessionManager session = RecordSessionManager.getInstance();
        session.clearState();
        session.pointName = pointName;
        if (pendingRecord != null) {
            session.record = new PointRecord2();
            session.record.point.copyFrom(pendingRecord.getLocalCoord());
        }
        session.confirmPointNameRepeat(false, new RecordSessionManager.OnNameConfirmListener() {
            @Override
            public void onConfirmed() {
                pointName = session.pointName;
                replaceExisting = session.replaceExisting;
                mergeExisting = session.mergeExisting;
                session.replaceExisting = session.mergeExisting = false;
                session.clearState();
                listener.onConfirmed();
            }

            @Override
            public void onCanceled() {
                session.clearState();
                listener.onCanceled();
            }
        });
    }

    /**
     * Keeps the finished record in the project as a point of the session's type, name and code; false
     * without one. A stored point of the same name is replaced when so answered, or merged: the two
     * positions averaged.
     */
    public boolean storePoint() {
        if (pendingRecord == null) {
            return false;
        }
        PointRecord point = getRecordType();
        point.note = note;
        point.gnssData = pendingRecord;
        point.blhCoord.set(pendingRecord.getBlhCoord());
        point.nehCoord.copyFrom(pendingRecord.getLocalCoord());
        point.setTime(pendingRecord.getDateTime());
        if (replaceExisting || mergeExisting) {
            for (Long id : PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, pointName)) {
                PointRecord stored = PointDataManager2.getInstance().getPointRecord(id);
                if (mergeExisting) {
                    tagNEhCoord c = point.nehCoord, s = stored.getNEhCoord();
                    point.nehCoord = new tagNEhCoord((c.getNorth() + s.getNorth()) / 2, (c.getEast() + s.getEast()) / 2, (c.getHeight() + s.getHeight()) / 2);
                    tagBLHCoord b = point.blhCoord, t = stored.getBLHCoord();
                    point.blhCoord.set(new tagBLHCoord((b.getLatitude() + t.getLatitude()) / 2, (b.getLongitude() + t.getLongitude()) / 2, (b.getHeight() + t.getHeight()) / 2));
                }
                PointDataManager2.getInstance().deletePoint(id);
            }
            // the answer was for this name only
            replaceExisting = false;
            mergeExisting = false;
        }
        pendingRecord.setName(pointName);
        pendingRecord = null;
        return PointDataManager2.getInstance().addPoint(point) >= 0;
    }

    public boolean isRecordingComplete() {
        return getRecordCount() >= getMaxRecordCount();
    }

    public GnssSolution getLatestSolution() {
        return solution;
    }

    public ArrayList<GnssSolution> getRecordList() {
        return records;
    }

    public int getRecordCount() {
        return records.size();
    }

    public int getMaxRecordCount() {
        return getSampleCount();
    }

    /** The number shown with the progress: the records taken so far. */
    public int getRecordKey() {
        return records.size();
    }

    public String getRecordTitle() {
        return records.size() + "/" + getMaxRecordCount();
    }

    public String surveyName() {
        return pointName;
    }

    /** The mean grid position of the records, or a zero one without records. */
    public tagNEhCoord getReferenceCoord() {
        double n = 0, e = 0, h = 0;
        for (GnssSolution s : records) {
            n += s.getLocalCoord().getNorth() / records.size();
            e += s.getLocalCoord().getEast() / records.size();
            h += s.getLocalCoord().getHeight() / records.size();
        }
        return new tagNEhCoord(n, e, h);
    }

    /** The records within tolerance of their mean position. */
    public ArrayList<GnssSolution> selectNearestPoints() {
        ArrayList<GnssSolution> list = new ArrayList<>();
        tagNEhCoord ref = getReferenceCoord();
        for (GnssSolution s : records) {
            tagNEhCoord c = s.getLocalCoord();
            if (Math.hypot(c.getNorth() - ref.getNorth(), c.getEast() - ref.getEast()) <= getPlanarTolerance()
                    && Math.abs(c.getHeight() - ref.getHeight()) <= getHeightTolerance()) {
                list.add(s);
            }
        }
        return list;
    }

    public CoordSystemType getCoordSystem() {
        return CoordSystemManager.getInstance().getSystemType();
    }

    /** Decimal places shown. */
    public int getPrecision() {
        return 3;
    }

    public double getHeightTolerance() {
        return 0.05;
    }

    public double getPlanarTolerance() {
        return 0.03;
    }

    public String getCodeName() {
        return codeName;
    }

    public int getSampleCount() {
        return 1;
    }

    public int getMinSatellites() {
        return 4;
    }

    public PointRecordMode getRecordMode() {
        return recordMode;
    }

    public PointType getPointType() {
        return recordMode == PointRecordMode.POINT_RECORD_MODE_CONTINUUM ? PointType.POINT_TYPE_SURVEY_CONTINUUM
                : PointType.POINT_TYPE_SURVEY_SMOOTH;
    }

    /** A new point of the session's type. */
    public PointRecord getDefaultRecordType() {
        PointRecord point = new PointRecord(getPointType());
        point.name = pointName;
        point.code = codeName;
        return point;
    }

    public PointRecord getRecordType() {
        return getDefaultRecordType();
    }

    protected ControlPointCondition getRecordCondition() {
        return ControlPointCondition.getInstance();
    }
}
