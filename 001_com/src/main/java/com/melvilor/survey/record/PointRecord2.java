/*
 * The record of a point surveyed with the total station: the shot (measureData), the station
 * set-up it was taken from (SurveyPoint: station, instrument height, orientation) and the point it
 * gives. Rounds of shots (TpsMultipleRecord) reduce several shots into result.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.software.settings.SurveyPoint;

import geo.core.device.tps.model.DistanceResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PointRecord2 extends RecordData {

    /** The backsight orientation the station was set with: its azimuth and kind. */
    public static class Orientation {
        public double angle = 0.0;
        public int type = 0;

        public int getType() {
            return type;
        }
    }

    /** The instrument's state at the shot (face, compensator). */
    public static class Status {
        public int type = 0;
    }

    /** How rounds of shots are reduced: onto the left face when preferWithLeftFace. */
    public static class SurveyOptions {
        public boolean preferWithLeftFace = true;
    }

    /** The reading a screen hands on as the last measurement: horizontal distance and angle. */
    public static class Measurement {
        public double distance = 0.0;
        public double angle = 0.0;
    }

    public DistanceResult measureData = new DistanceResult();
    public Measurement distanceResult = new Measurement();
    public DistanceResult result = new DistanceResult();
    public Orientation orientation = new Orientation();
    protected Status status = new Status();
    protected SurveyPoint setup = new SurveyPoint();
    protected SurveyOptions surveyOptions = new SurveyOptions();

    public SurveyOptions getSurveyOptions() {
        return surveyOptions;
    }

    public SurveyPoint getStationSetup() {
        return setup;
    }

    /** Takes the set-up the shot is measured from. */
    public void setPositionState(SurveyPoint current) {
        setup.copyFrom(current);
    }

    /** Added to each horizontal angle to turn it into an azimuth. */
    public double getAngleOffset() {
        return setup.getHorizontalOffset();
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public PointType getPointType() {
        return PointType.POINT_TYPE_TPS_SURVEY;
    }

    @Override
    public DistanceResult getResult() {
        return measureData;
    }

    /** The point the shot gives, as a copy. */
    public tagNEhCoord getResultCoord() {
        tagNEhCoord coord = new tagNEhCoord();
        coord.copyFrom(point);
        return coord;
    }

    /** Works the shot out from the station into the point. */
    public void calculate() {
        DistanceResult shot = getResult();
        if (shot == null) {
            return;
        }
        tagNEhCoord station = setup.getCurrentCoord();
        // a face II reading lies 180 degrees from the direction it was aimed
        double azimuth = Math.toRadians(shot.getHorizontalAngle() + getAngleOffset() + (shot.isFaceRight() ? 180.0 : 0.0));
        double hd = shot.getHorizontalDistance();
        point = new tagNEhCoord(station.getNorth() + hd * Math.cos(azimuth), station.getEast() + hd * Math.sin(azimuth),
                station.getHeight() + setup.instrumentHeight + shot.getHeightDifference() - shot.targetHeight);
    }

    @Override
    public void copyFrom(RecordData source) {
        super.copyFrom(source);
        if (source instanceof PointRecord2) {
            fromBytes(source.toBytes());
        }
    }

    /** Parent block (length-prefixed), the shot, then the set-up as its text (length-prefixed). */
    @Override
    public byte[] toBytes() {
        byte[] ancestors = super.toBytes();
        byte[] setupText = setup.toString().getBytes(StandardCharsets.UTF_8);
        double[] values = {orientation.angle, measureData.slopeDistance, measureData.horizontalAngle, measureData.verticalAngle,
                measureData.horizontalDistance, measureData.heightDifference, measureData.targetHeight};
        byte[] data = new byte[4 + ancestors.length + 8 * values.length + 4 + setupText.length];
        BigEndianCodec.putInt(ancestors.length, data, 0);
        System.arraycopy(ancestors, 0, data, 4, ancestors.length);
        int p = 4 + ancestors.length;
        for (double value : values) {
            BigEndianCodec.putDouble(value, data, p);
            p += 8;
        }
        BigEndianCodec.putInt(setupText.length, data, p);
        System.arraycopy(setupText, 0, data, p + 4, setupText.length);
        return data;
    }

    @Override
    public void fromBytes(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        int len = BigEndianCodec.getInt(data, 0);
        super.fromBytes(Arrays.copyOfRange(data, 4, 4 + len));
        int p = 4 + len;
        if (data.length < p + 8 * 7 + 4) {
            return;
        }
        double[] v = new double[7];
        for (int i = 0; i < v.length; i++) {
            v[i] = BigEndianCodec.getDouble(data, p + 8 * i);
        }
        orientation.angle = v[0];
        measureData.slopeDistance = v[1];
        measureData.horizontalAngle = v[2];
        measureData.verticalAngle = v[3];
        measureData.horizontalDistance = v[4];
        measureData.heightDifference = v[5];
        measureData.targetHeight = v[6];
        p += 8 * 7;
        int textLen = BigEndianCodec.getInt(data, p);
        setup.parse(new String(data, p + 4, textLen, StandardCharsets.UTF_8));
    }
}
