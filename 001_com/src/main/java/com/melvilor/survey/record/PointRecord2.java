/*
 * The record of a point surveyed with the total station: the shot (measureData), the station it
 * was taken from (position, instrument height, orientation correction) and the point it gives.
 * Rounds of shots (TpsMultipleRecord) reduce several shots into result.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;

import geo.core.device.tps.model.DistanceResult;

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

    public long id = -1;
    public String name = "";
    public String code = "";
    public int flags = 0;
    public DistanceResult measureData = new DistanceResult();
    public DistanceResult result = new DistanceResult();
    public tagNEhCoord station = new tagNEhCoord();
    public double instrumentHeight = 0.0;
    public Orientation orientation = new Orientation();
    protected Status status = new Status();
    /** Added to each horizontal angle to turn it into an azimuth. */
    protected double angleOffset = 0.0;
    protected GnssObservation gnssData = null;

    public double getAngleOffset() {
        return angleOffset;
    }

    public Status getStatus() {
        return status;
    }

    public GnssObservation getGnssData() {
        return gnssData;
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
        double azimuth = Math.toRadians(shot.getHorizontalAngle() + angleOffset);
        double hd = shot.getHorizontalDistance();
        point = new tagNEhCoord(station.getNorth() + hd * Math.cos(azimuth), station.getEast() + hd * Math.sin(azimuth),
                station.getHeight() + instrumentHeight + shot.getHeightDifference() - shot.targetHeight);
    }

    @Override
    public void copyFrom(RecordData source) {
        super.copyFrom(source);
        if (source instanceof PointRecord2) {
            fromBytes(source.toBytes());
        }
    }

    /** Parent block (length-prefixed), station, instrument height, angle offset, the shot. */
    @Override
    public byte[] toBytes() {
        byte[] ancestors = super.toBytes();
        double[] values = {station.getNorth(), station.getEast(), station.getHeight(), instrumentHeight, angleOffset,
                orientation.angle, measureData.slopeDistance, measureData.horizontalAngle, measureData.verticalAngle,
                measureData.horizontalDistance, measureData.heightDifference, measureData.targetHeight};
        byte[] data = new byte[4 + ancestors.length + 8 * values.length];
        BigEndianCodec.putInt(ancestors.length, data, 0);
        System.arraycopy(ancestors, 0, data, 4, ancestors.length);
        for (int i = 0; i < values.length; i++) {
            BigEndianCodec.putDouble(values[i], data, 4 + ancestors.length + 8 * i);
        }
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
        if (data.length < p + 8 * 12) {
            return;
        }
        double[] v = new double[12];
        for (int i = 0; i < v.length; i++) {
            v[i] = BigEndianCodec.getDouble(data, p + 8 * i);
        }
        station = new tagNEhCoord(v[0], v[1], v[2]);
        instrumentHeight = v[3];
        angleOffset = v[4];
        orientation.angle = v[5];
        measureData.slopeDistance = v[6];
        measureData.horizontalAngle = v[7];
        measureData.verticalAngle = v[8];
        measureData.horizontalDistance = v[9];
        measureData.heightDifference = v[10];
        measureData.targetHeight = v[11];
    }
}
