/*
 * The measured data a point record carries beside its name and code: when it was taken, the
 * solved grid point and its geographic coordinates. Subclasses (total-station points, station
 * setups, rounds) add their observations, solve them into the point and store themselves as bytes
 * behind this block.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.tagDateTime;

import geo.core.device.tps.model.DistanceResult;

public class RecordData extends RecordItem {

    protected tagDateTime dateTime = new tagDateTime();
    protected tagNEhCoord point = new tagNEhCoord();
    protected tagBLHCoord coordinates = new tagBLHCoord();

    /** Works the observations into point; true when a point results. */
    public boolean solve() {
        return true;
    }

    public tagDateTime getDateTime() {
        return dateTime;
    }

    public PointType getPointType() {
        return PointType.POINT_TYPE_INPUT;
    }

    /** The total-station observation the point comes from, or null when there is none. */
    public DistanceResult getResult() {
        return null;
    }

    public DistanceResult getDistanceResult() {
        return getResult();
    }

    public tagNEhCoord getNEhCoord() {
        return point;
    }

    public tagBLHCoord getBLHCoord() {
        return coordinates;
    }

    public void copyFrom(RecordData source) {
        dateTime = new tagDateTime(source.dateTime.getTimeInMillis());
        point.copyFrom(source.point);
        coordinates.set(source.coordinates);
    }

    /** Time (8 bytes), then north, east, height, latitude, longitude, height (8 bytes each). */
    public byte[] toBytes() {
        byte[] data = new byte[8 * 7];
        long time = dateTime.getTimeInMillis();
        BigEndianCodec.putInt((int) (time >>> 32), data, 0);
        BigEndianCodec.putInt((int) time, data, 4);
        double[] values = {point.getNorth(), point.getEast(), point.getHeight(),
                coordinates.getLatitude(), coordinates.getLongitude(), coordinates.getHeight()};
        for (int i = 0; i < values.length; i++) {
            BigEndianCodec.putDouble(values[i], data, 8 + 8 * i);
        }
        return data;
    }

    public void fromBytes(byte[] data) {
        if (data == null || data.length < 8 * 7) {
            return;
        }
        long time = ((long) BigEndianCodec.getInt(data, 0) << 32) | (BigEndianCodec.getInt(data, 4) & 0xFFFFFFFFL);
        dateTime = new tagDateTime(time);
        point = new tagNEhCoord(BigEndianCodec.getDouble(data, 8), BigEndianCodec.getDouble(data, 16), BigEndianCodec.getDouble(data, 24));
        coordinates = new tagBLHCoord(BigEndianCodec.getDouble(data, 32), BigEndianCodec.getDouble(data, 40), BigEndianCodec.getDouble(data, 48));
    }
}
