/*
 * The total-station point record session: startSession opens it for a record mode, startRecord
 * starts taking shots and resetRecord ends it, recordPoint feeds each shot in, finishRecording
 * turns the shots into the record (a PointRecord2) and tells the callback, and takeResult hands
 * over the point made from it with the session's name, code and note.
 */
package com.melvilor.survey.record;

import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.RecordState;

import geo.core.device.tps.model.DistanceResult;

import java.util.ArrayList;

public class RecordSessionManager {

    /** The answer to a repeated point name. */
    public interface OnNameConfirmListener {
        void onConfirmed();

        void onCanceled();
    }

    /** Told when the number of shots a point needs changes. */
    public interface OnModeChangedListener {
        void onModeChanged();
    }

    private static RecordSessionManager instance;

    protected PointRecordMode recordMode = PointRecordMode.POINT_RECORD_MODE_TPS_SURVEY;
    protected RecordState state = RecordState.RECORD_STATE_NULL;
    protected RecordCallback callback = null;
    protected PointRecord2 record = null;
    protected PointRecord result = null;
    protected ArrayList<OnModeChangedListener> modeListeners = new ArrayList<>();
    protected String pointName = "";
    protected String pointCode = "";
    protected String pointNote = "";
    protected String dataSource = "";
    protected boolean autoNumber = true;
    protected boolean pendingSave = false;
    protected boolean useTps = true;
    protected boolean autoSavePoint = true;
    protected boolean qualityControl = false;
    protected boolean manualConfirm = false;
    protected boolean nameCheckDisabled = false;
    /** While set, the session's name is taken as it is (a point being re-measured). */
    protected boolean isLocked = false;
    protected String layerName = "";
    protected double instrumentYaw = 0.0;
    /** The answer to a repeated name: the stored point is replaced, or merged with the new one. */
    protected boolean replaceExisting = false;
    protected boolean mergeExisting = false;

    /** The session is the total-station point record, one shot or several rounds. */
    public static RecordSessionManager getInstance() {
        if (instance == null) {
            instance = new TpsMultiPointRecord();
        }
        return instance;
    }

    /** Opens the session of that mode for recording; a running session is left as it is. */
    public static void startSession(PointRecordMode mode) {
        RecordSessionManager session = getInstance();
        if (session.state != RecordState.RECORD_STATE_NULL) {
            return;
        }
        session.recordMode = mode;
        session.clearState();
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
        pointCode = code;
    }

    public void setNote(String note) {
        pointNote = note;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setInstrumentYaw(double instrumentYaw) {
        this.instrumentYaw = instrumentYaw;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public void setMergeExisting(boolean mergeExisting) {
        this.mergeExisting = mergeExisting;
    }

    /** The name the point is kept under instead of the repeated one. */
    public void setNewPointName(String name) {
        pointName = name;
    }

    /** The record made and not taken yet, or null. */
    public PointRecord2 getPendingPoint() {
        return record;
    }

    /** The record is taken with this horizontal distance and angle (the instrument's last reading). */
    public void setLastMeasurement(double distance, double angle) {
        if (record == null) {
            return;
        }
        record.measureData.horizontalDistance = distance;
        record.measureData.horizontalAngle = angle;
        record.calculate();
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setAutoNumber(boolean autoNumber) {
        this.autoNumber = autoNumber;
    }

    public void setPendingSave(boolean pendingSave) {
        this.pendingSave = pendingSave;
    }

    public void setUseTps(boolean useTps) {
        this.useTps = useTps;
    }

    public void setAutoSavePoint(boolean autoSavePoint) {
        this.autoSavePoint = autoSavePoint;
    }

    public void setQualityControl(boolean qualityControl) {
        this.qualityControl = qualityControl;
    }

    /** True when the screen asks before a finished record is kept. */
    public boolean isManualConfirm() {
        return manualConfirm || !autoSavePoint;
    }

    public PointRecordMode getRecordMode() {
        return recordMode;
    }

    /** Starts taking shots; false while a session runs. */
    public boolean startRecord() {
        if (state != RecordState.RECORD_STATE_NULL) {
            return false;
        }
        clearState();
        state = RecordState.RECORD_STATE_RECORDING;
        return true;
    }

    /** Ends the taking of shots (a shot, a failed one, leaving the screen); a record made stays pending. False when none runs. */
    public boolean resetRecord() {
        if (state == RecordState.RECORD_STATE_NULL) {
            return false;
        }
        state = RecordState.RECORD_STATE_NULL;
        return true;
    }

    public int getCollectedCount() {
        return record == null ? 0 : 1;
    }

    public int getRequiredCount() {
        return 1;
    }

    /** The horizontal angle of the last shot while more are needed, else -1. */
    public double getLastCollectedValue() {
        return -1.0;
    }

    public void setMultiPointMode(boolean enable) {
        notifyModeChanged();
    }

    protected void notifyModeChanged() {
        for (OnModeChangedListener listener : modeListeners) {
            listener.onModeChanged();
        }
    }

    /** Takes one shot; a single shot makes the record at once. Returns the shot kept, or null. */
    public DistanceResult recordPoint(DistanceResult shot) {
        if (state != RecordState.RECORD_STATE_RECORDING) {
            return shot;
        }
        record = new PointRecord2();
        record.measureData = shot;
        record.calculate();
        finishRecording();
        return shot;
    }

    public void finishRecording() {
        if (state == RecordState.RECORD_STATE_NULL) {
            return;
        }
        state = RecordState.RECORD_STATE_NULL;
        if (callback == null) {
            return;
        }
        if (isManualConfirm()) {
            callback.onRecordReady();
        } else {
            callback.onRecordCompleted();
        }
    }

    /**
     * The point made from the record, stored in the project once made, or null without a record. A
     * stored point of the same name is replaced when so answered, or merged: the two positions averaged.
     */
    public PointRecord getResult() {
        if (record == null) {
            return null;
        }
        if (result == null) {
            result = new PointRecord(record.getPointType());
            result.name = pointName;
            result.code = pointCode;
            result.note = pointNote;
            result.layerName = layerName;
            result.instrumentYaw = instrumentYaw;
            result.record = record;
            result.getNEhCoord().copyFrom(record.getNEhCoord());
            if (replaceExisting || mergeExisting) {
                for (Long id : PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, pointName)) {
                    tagNEhCoord stored = PointDataManager2.getInstance().getPointRecord(id).getNEhCoord();
                    if (mergeExisting) {
                        tagNEhCoord coord = result.getNEhCoord();
                        result.nehCoord = new tagNEhCoord((coord.getNorth() + stored.getNorth()) / 2, (coord.getEast() + stored.getEast()) / 2,
                                (coord.getHeight() + stored.getHeight()) / 2);
                    }
                    PointDataManager2.getInstance().deletePoint(id);
                }
            }
            PointDataManager2.getInstance().addPoint(result);
            // the answer was for this name only
            replaceExisting = false;
            mergeExisting = false;
        }
        return result;
    }

    public void clearState() {
        result = null;
        record = null;
    }

    public PointRecord takeResult() {
        PointRecord point = getResult();
        clearState();
        return point;
    }

    /** Confirms the name unless the project already holds a point of that name. */
    public void confirmPointNameRepeat(boolean isOffset, OnNameConfirmListener listener) {
        if (record == null) {
            listener.onCanceled();
        } else if (nameCheckDisabled || isLocked || !PointDataManager.getInstance().containsName(pointName)) {
            listener.onConfirmed();
        } else {
            listener.onCanceled();
        }
    }
}
