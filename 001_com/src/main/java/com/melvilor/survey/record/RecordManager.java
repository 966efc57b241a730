/*
 * The laser survey screen's point record. startRecord arms it; the next laser reading while it
 * records (addLaserRawData, or addLaserData for lasers that give their attitude as numbers) is
 * measured from the position the last location tick left (onLocationUpdate) and becomes the
 * record's LaserRecord (getLastRecord). In confirm mode the record then waits for continueRecord;
 * otherwise it completes at once, and in continuous mode the next record starts. saveRecord keeps
 * the last record's target as a laser survey point of the project, under the name and code set
 * at the start.
 */
package com.melvilor.survey.record;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.location.LocationManager;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.survey.RecordState;

public class RecordManager {
    /** The record's mode for the progress view: a count of laser readings. */
    public static final int RECORD_MODE_LASER = 0;

    private RecordCallback callback = null;
    private RecordState recordState = RecordState.RECORD_STATE_NULL;
    private boolean waitingContinue = false;
    private String pointName = "";
    private String pointCode = "";
    private long groupId = 0;
    private boolean continuousMode = false;
    private boolean confirmMode = false;
    private LaserRecord currentRecord = new LaserRecord();
    private LaserRecord lastRecord = null;
    private PointRecord pointRecord = null;

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setPointName(String name) {
        pointName = name;
    }

    public void setPointCode(String code) {
        pointCode = code;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setContinuousMode(boolean continuous) {
        continuousMode = continuous;
    }

    public void setConfirmMode(boolean confirm) {
        confirmMode = confirm;
    }

    public RecordState getRecordState() {
        return recordState;
    }

    public RecordItem getLastRecord() {
        return lastRecord;
    }

    /** The point the last saveRecord stored. */
    public PointRecord getPointRecord() {
        return pointRecord;
    }

    public void startRecord() {
        if (recordState != RecordState.RECORD_STATE_NULL) {
            return;
        }
        recordState = RecordState.RECORD_STATE_RECORDING;
        waitingContinue = false;
        lastRecord = null;
        if (callback != null) {
            callback.onRecordStarted(RECORD_MODE_LASER, 1);
        }
    }

    public void stopRecord() {
        if (recordState == RecordState.RECORD_STATE_NULL) {
            return;
        }
        recordState = RecordState.RECORD_STATE_NULL;
        waitingContinue = false;
        if (callback != null) {
            callback.onRecordStopRequested();
        }
    }

    public void continueRecord() {
        if (waitingContinue) {
            complete();
        }
    }

    /** Takes the antenna's position of this location tick as the station of the next reading. */
    public void onLocationUpdate() {
        currentRecord.station = LocationManager.getInstance().getAntennaNehCoord();
    }

    public void addLaserRawData(double distance, String data) {
        if (recordState != RecordState.RECORD_STATE_RECORDING || waitingContinue) {
            return;
        }
        currentRecord.calculate(DeviceManager.getInstance().getDeviceType(), distance, data);
        lastRecord = currentRecord;
        currentRecord = new LaserRecord();
        onLocationUpdate();
        if (callback != null) {
            callback.onRecordProgress(1, StringUtils.formatDouble(distance, 3));
        }
        if (confirmMode) {
            waitingContinue = true;
            if (callback != null) {
                callback.onRecordWaitContinue();
            }
        } else {
            complete();
        }
    }

    /** A reading with the laser's attitude: its pitch is the sighting's angle, its yaw the heading. */
    public void addLaserData(double distance, double pitch, double roll, double yaw) {
        addLaserRawData(distance, StringUtils.format("%.8f,%.8f", pitch, yaw));
    }

    private void complete() {
        recordState = RecordState.RECORD_STATE_NULL;
        waitingContinue = false;
        if (callback != null) {
            callback.onRecordComplete();
        }
        if (continuousMode) {
            startRecord();
        }
    }

    /**
     * Stores the last record. A name the project already holds (when it checks repeated names) is
     * refused unless replaceRepeated, which replaces the stored point of that name.
     */
    public void saveRecord(boolean replaceRepeated, RecordManager2.Listener listener) {
        if (lastRecord == null) {
            listener.onCancelled();
            return;
        }
        if (ProjectSettings.getInstance().isNameRepeatCheckEnabled() && PointDataManager.getInstance().containsName(pointName)) {
            if (!replaceRepeated) {
                AppUtils.showToast(AppUtils.getString(R.string.string_prompt_name_repeat));
                listener.onCancelled();
                return;
            }
            for (Long id : PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, pointName)) {
                PointDataManager2.getInstance().deletePoint(id);
            }
        }
        PointRecord record = new PointRecord(PointType.POINT_TYPE_LASER_SURVEY);
        record.name = pointName;
        record.code = pointCode;
        record.nehCoord = lastRecord.targetCoord;
        record.blhCoord = CoordSystemManager.getInstance().nehToBlh(record.nehCoord.getNorth(), record.nehCoord.getEast(), record.nehCoord.getHeight());
        if (PointDataManager2.getInstance().addPoint(record) < 0) {
            listener.onCancelled();
            return;
        }
        pointRecord = record;
        listener.onSaved();
    }
}
