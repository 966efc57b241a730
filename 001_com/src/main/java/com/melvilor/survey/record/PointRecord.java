/*
 * One point of the project: its name and code, how it came to be (PointType), its grid and
 * geographic coordinates, when it was stored, and its flags. PointDataManager2 keeps it in the
 * project database under its id.
 */
package com.melvilor.survey.record;

import com.melvilor.base.PointType;
import com.melvilor.coordconvert.CoordinateType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.survey.stakeout.StakeoutPoint;

public class PointRecord {

    public long id = -1;
    public String name = "";
    public String code = "";
    public int flags = 0;
    public String note = "";
    public String layerName = "";
    /** What the point was measured or worked out from (total-station, laser, camera...), or null. */
    public RecordData record = null;
    /** The GNSS observation of a GNSS point, or null. */
    public GnssObservation gnssData = null;
    /** The laser intersection a point came from, or null. */
    public IntersectionCalculator intersection = null;
    /** The instrument's heading when the point was measured, degrees. */
    public double instrumentYaw = 0.0;
    /** How an averaged point (POINT_TYPE_SURVEY_AVERAGE) was made: it takes further fixes while mergeable. */
    public AverageInfo averageInfo = new AverageInfo();
    /** The observations the point was averaged from (GNSS epochs, TPS rounds), or null. */
    public ObservationGroup observationGroup = null;
    /** The laser shots the point was averaged from, or null. */
    public ObservationGroup laserGroup = null;
    /** The stakeout result of a staked point, or null. */
    public StakeoutPoint stakeout = null;

    public tagNEhCoord nehCoord = new tagNEhCoord();
    public tagBLHCoord blhCoord = new tagBLHCoord();

    private PointType pointType = PointType.POINT_TYPE_INPUT;
    private CoordinateType coordinateType = CoordinateType.TYPE_COORD_NEH;
    private tagDateTime time = new tagDateTime();

    public static class AverageInfo {
        public boolean mergeable = true;

        public boolean isMergeable() {
            return mergeable;
        }
    }

    public PointRecord() {
    }

    public PointRecord(PointType pointType) {
        this.pointType = pointType;
    }

    /** Takes everything of the other point but its id. */
    public void copyFrom(PointRecord other) {
        name = other.name;
        code = other.code;
        flags = other.flags;
        note = other.note;
        layerName = other.layerName;
        record = other.record;
        gnssData = other.gnssData;
        intersection = other.intersection;
        instrumentYaw = other.instrumentYaw;
        averageInfo = other.averageInfo;
        observationGroup = other.observationGroup;
        laserGroup = other.laserGroup;
        stakeout = other.stakeout;
        nehCoord.copyFrom(other.nehCoord);
        blhCoord.set(other.blhCoord);
        pointType = other.pointType;
        coordinateType = other.coordinateType;
        time = other.time;
    }

    public String getLayerName() {
        return layerName;
    }

    public PointType getPointType() {
        return pointType;
    }

    public void setPointType(PointType pointType) {
        this.pointType = pointType;
        if (record == null && pointType == PointType.POINT_TYPE_CAMERA) {
            record = new CameraPositionRecord(); // a camera point carries its photo picks
        }
    }

    /** Which of the two coordinates was entered (input points) or measured. */
    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public tagNEhCoord getNEhCoord() {
        return nehCoord;
    }

    public tagBLHCoord getBLHCoord() {
        return blhCoord;
    }

    public tagDateTime getTime() {
        return time;
    }

    public void setTime(tagDateTime time) {
        this.time = time;
    }
}
