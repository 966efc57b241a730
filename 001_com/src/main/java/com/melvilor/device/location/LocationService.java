/*
 * The total station's measuring state: the last observation (angles, and the distance shot when
 * there was one), what kind of shot it was, and the grid coordinate of the target computed from
 * the station set-up in PositionState, kept as a point record. getCurrent gives the GNSS
 * position.
 */
package com.melvilor.device.location;

import com.melvilor.base.NumberParser;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.software.settings.PositionState;
import com.melvilor.survey.record.PointRecord2;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;

public class LocationService {
    private static LocationService instance;

    /** One reading of the instrument; face 1 while the vertical angle is below 180 degrees. */
    public static class Observation extends DistanceResult {
        public int getFace() {
            return verticalAngle < 180.0 ? 1 : 2;
        }
    }

    /** The last observation and the target coordinate computed from it (null before a distance shot). */
    public static class Measurement {
        public final Observation observation = new Observation();
        public tagNEhCoord coord = null;

        /** Added to a horizontal reading it gives the azimuth (the station set-up's orientation). */
        public double getAngleCorrection() {
            return PositionState.getInstance().getHorizontalOffset();
        }
    }

    private final Measurement measurement = new Measurement();
    private SurveyMode surveyMode = SurveyMode.MODE_SURVEY_NULL;
    private PointRecord2 lastRecord = null;

    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /** The receiver's position (latitude, longitude...). */
    public static LocationManager getCurrent() {
        return LocationManager.getInstance();
    }

    /** Forgets the last shot, as a survey screen does when it opens. */
    public synchronized void init() {
        surveyMode = SurveyMode.MODE_SURVEY_NULL;
        measurement.coord = null;
        lastRecord = null;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public SurveyMode getSurveyMode() {
        return surveyMode;
    }

    /** The point record of the last distance shot (the shot, its station and orientation); null before one. */
    public PointRecord2 getLastRecord() {
        return lastRecord;
    }

    /** The last target coordinate, null before the first distance shot. */
    public tagNEhCoord getCurrentCoord() {
        return measurement.coord;
    }

    /** Takes the instrument's live angles; true when they differ from the last ones. */
    public synchronized boolean updateAngles(double horizontalAngle, double verticalAngle) {
        Observation observation = measurement.observation;
        if (observation.horizontalAngle == horizontalAngle && observation.verticalAngle == verticalAngle) {
            return false;
        }
        observation.horizontalAngle = horizontalAngle;
        observation.verticalAngle = verticalAngle;
        return true;
    }

    /**
     * The target's grid coordinate from a distance shot: from the station in PositionState along
     * the oriented horizontal angle, its height raised by the instrument height and lowered by
     * the target height. Null when the shot holds no distance.
     */
    public synchronized tagNEhCoord calculateCoordinate(DistanceResult result) {
        if (result == null || result.horizontalDistance <= 0.0) {
            return null;
        }
        Observation observation = measurement.observation;
        observation.horizontalAngle = result.horizontalAngle;
        observation.verticalAngle = result.verticalAngle;
        observation.slopeDistance = result.slopeDistance;
        observation.horizontalDistance = result.horizontalDistance;
        observation.heightDifference = result.heightDifference;
        observation.targetHeight = result.targetHeight;
        PositionState station = PositionState.getInstance();
        double azimuth = NumberParser.normalizeAngle(result.horizontalAngle + station.getHorizontalOffset()) * Math.PI / 180.0;
        measurement.coord = new tagNEhCoord(
                station.stationPoint.north + result.horizontalDistance * Math.cos(azimuth),
                station.stationPoint.east + result.horizontalDistance * Math.sin(azimuth),
                station.stationPoint.height + station.instrumentHeight + result.heightDifference - result.targetHeight);
        surveyMode = SurveyMode.MODE_SURVEY_DISTANCE;
        lastRecord = new PointRecord2();
        lastRecord.measureData = result;
        lastRecord.distanceResult.distance = result.horizontalDistance;
        lastRecord.distanceResult.angle = result.horizontalAngle;
        lastRecord.setPositionState(station);
        lastRecord.orientation.angle = station.getBacksightAzimuth();
        return measurement.coord;
    }
}
