/*
 * A total-station set-up: the station (its point and the instrument height) and its
 * orientation, either by an azimuth typed in (TYPE_AZIMUTH) or towards a backsight point
 * (TYPE_POINT), with the horizontal angle the instrument read when oriented. The instrument's
 * readings plus getHorizontalOffset are azimuths. parse reads the comma-separated set-up text
 * that toString writes (and the instrument's TPSETUP reply carries):
 * name,type,station name,north,east,height,instrument height,azimuth,horizontal angle,
 * angle correction,face,height offset[,backsight name,north,east,height]. A record that keeps
 * the set-up also notes its own ids, the station id and the time.
 */
package com.melvilor.software.settings;

import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;

import cad.export.model.GeoCenter;

import geo.core.device.tps.model.DistanceResult;
import lib.survey.measure.tps.result.PointListItem;

import java.util.ArrayList;

public class SurveyPoint {
    public String name = "";
    public PointType type = PointType.TYPE_AZIMUTH;
    public GeoCenter stationPoint = new GeoCenter();
    /** The backsight point of a TYPE_POINT set-up, else null. */
    public GeoCenter refPoint = null;
    public double instrumentHeight = 0.0;
    public double azimuth = 0.0;
    public double horizontalAngle = 0.0;
    public double angleCorrection = 0.0;
    public int face = 1;
    public double heightOffset = 0.0;
    public long id = -1;
    public long recordId = -1;
    public String stationId = "";
    public String time = "";
    /** The backsight points of a TYPE_POINT_LIST set-up. */
    public ArrayList<PointListItem> pointList = new ArrayList<>();
    /** The shot to the backsight when the set-up was oriented, or null. */
    public DistanceResult backsightObservation = null;

    public void copyFrom(SurveyPoint other) {
        parse(other.toString());
        pointList = new ArrayList<>(other.pointList);
        backsightObservation = other.backsightObservation;
        id = other.id;
        recordId = other.recordId;
        stationId = other.stationId;
        time = other.time;
    }

    public boolean isSameAs(SurveyPoint other) {
        return other != null && toString().equals(other.toString());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SurveyPoint && isSameAs((SurveyPoint) other);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** The azimuth of the orientation: towards the backsight point, or the one typed in. */
    public double getBacksightAzimuth() {
        return type == PointType.TYPE_POINT && refPoint != null ? stationPoint.azimuth(refPoint) : azimuth;
    }

    public double getBacksightAngle() {
        return horizontalAngle;
    }

    /** The angle the instrument is set to read when aimed at the backsight. */
    public double getTargetAngle() {
        return getBacksightAzimuth();
    }

    /** Added to a horizontal reading it gives the azimuth. */
    public double getHorizontalOffset() {
        return NumberParser.normalizeAngle(getBacksightAzimuth() - horizontalAngle + angleCorrection);
    }

    /** The station's grid coordinate. */
    public tagNEhCoord getCurrentCoord() {
        return new tagNEhCoord(stationPoint.north, stationPoint.east, stationPoint.height);
    }

    /** The backsight point's grid coordinate, null without one. */
    public tagNEhCoord getTargetCoord() {
        return refPoint == null ? null : new tagNEhCoord(refPoint.north, refPoint.east, refPoint.height);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append(name).append(',').append(type.getCode()).append(',').append(stationPoint.name)
                .append(',').append(stationPoint.north).append(',').append(stationPoint.east).append(',').append(stationPoint.height)
                .append(',').append(instrumentHeight).append(',').append(azimuth).append(',').append(horizontalAngle)
                .append(',').append(angleCorrection).append(',').append(face).append(',').append(heightOffset);
        if (refPoint != null) {
            text.append(',').append(refPoint.name).append(',').append(refPoint.north)
                    .append(',').append(refPoint.east).append(',').append(refPoint.height);
        }
        return text.toString();
    }

    /** Reads what toString writes; missing or unreadable numbers read as 0. */
    public void parse(String text) {
        String[] f = text.split(",", -1);
        name = f[0].trim();
        type = PointType.fromCode((int) number(f, 1));
        stationPoint = new GeoCenter();
        stationPoint.name = f.length > 2 ? f[2].trim() : "";
        stationPoint.north = number(f, 3);
        stationPoint.east = number(f, 4);
        stationPoint.height = number(f, 5);
        instrumentHeight = number(f, 6);
        azimuth = number(f, 7);
        horizontalAngle = number(f, 8);
        angleCorrection = number(f, 9);
        face = (int) number(f, 10);
        heightOffset = number(f, 11);
        refPoint = null;
        if (f.length > 15) {
            refPoint = new GeoCenter();
            refPoint.name = f[12].trim();
            refPoint.north = number(f, 13);
            refPoint.east = number(f, 14);
            refPoint.height = number(f, 15);
        }
    }

    private static double number(String[] fields, int index) {
        try {
            return index < fields.length ? Double.parseDouble(fields[index].trim()) : 0.0;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
