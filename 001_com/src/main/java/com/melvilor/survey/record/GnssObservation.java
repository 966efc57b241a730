/*
 * One GNSS position as a point record keeps it: the receiver's fix (geographic and projected
 * coordinates, time, solution type, precision, satellites, reference station) and the antenna it
 * was taken with. toBytes/fromBytes store it as one blob in the project database.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;

import java.nio.charset.StandardCharsets;

import core.gnss.device.data.AntennaInfo;
import core.gnss.device.model.MeasureType;

public class GnssObservation {

    /** Added to the converted grid position (a site shift). */
    public tagNEhCoord offset = new tagNEhCoord();

    protected String name = "";
    protected tagBLHCoord blhCoord = new tagBLHCoord();
    protected tagNEhCoord localCoord = new tagNEhCoord();
    protected double phaseHeight = 0.0;
    protected FixType solutionType = FixType.FIX_TYPE_INVALID;
    protected tagDateTime dateTime = new tagDateTime();
    /** Milliseconds to add to dateTime (UTC) for the local time. */
    protected int timeZoneOffset = 0;
    protected double hrms, vrms, nrms, erms;
    protected double pdop, hdop, vdop;
    protected int solutionSatCount = 0;
    protected int trackSatCount = 0;
    protected double ageOfDiff = 0.0;
    protected tagGnssRefStationItem refStationItem = null;
    protected double antennaHeight = 0.0;
    protected AntennaInfo antennaModel = new AntennaInfo();
    protected MeasureType measureType = MeasureType.Pole;
    protected String serialNumber = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public tagBLHCoord getBlhCoord() {
        return blhCoord;
    }

    public double getLatitude() {
        return blhCoord.getLatitude();
    }

    public double getLongitude() {
        return blhCoord.getLongitude();
    }

    public double getAltitude() {
        return blhCoord.getHeight();
    }

    /** The grid coordinate the position was converted to when it was stored. */
    public tagNEhCoord getLocalCoord() {
        return localCoord;
    }

    public void setLocalCoord(tagNEhCoord coord) {
        localCoord.copyFrom(coord);
    }

    /** Height of the antenna phase centre. */
    public double getPhaseHeight() {
        return phaseHeight;
    }

    public FixType getSolutionType() {
        return solutionType;
    }

    public String getSolutionName() {
        return solutionType.getName();
    }

    /** The fix time (UTC). */
    public tagDateTime getDateTime() {
        return dateTime;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public tagDateTime getLocalDateTime() {
        return new tagDateTime(dateTime.getTimeInMillis() + timeZoneOffset);
    }

    public double getHrms() {
        return hrms;
    }

    public double getVrms() {
        return vrms;
    }

    public double getNrms() {
        return nrms;
    }

    public double getErms() {
        return erms;
    }

    public double getPdop() {
        return pdop;
    }

    public double getHdop() {
        return hdop;
    }

    public double getVdop() {
        return vdop;
    }

    public int getSolutionSatCount() {
        return solutionSatCount;
    }

    public int getTrackSatCount() {
        return trackSatCount;
    }

    public double getAgeOfDiff() {
        return ageOfDiff;
    }

    public tagGnssRefStationItem getRefStationItem() {
        return refStationItem;
    }

    /** Horizontal distance to the reference station, or 0 without one. */
    public double getRefStationDist() {
        if (refStationItem == null) {
            return 0.0;
        }
        double[] d = stationOffset();
        return Math.hypot(d[0], d[1]);
    }

    /** Straight distance to the reference station, or 0 without one. */
    public double getRefStationDist3D() {
        if (refStationItem == null) {
            return 0.0;
        }
        double[] d = stationOffset();
        return Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
    }

    // North, east and up from the station to this position, on a sphere of the earth's radius.
    private double[] stationOffset() {
        final double r = 6378137.0;
        double lat0 = Math.toRadians(refStationItem.getLatitude());
        double dLat = Math.toRadians(getLatitude() - refStationItem.getLatitude());
        double dLon = Math.toRadians(getLongitude() - refStationItem.getLongitude());
        return new double[] {dLat * r, dLon * r * Math.cos(lat0), getAltitude() - refStationItem.getAltitude()};
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    public AntennaInfo getAntennaModel() {
        return antennaModel;
    }

    /** How the antenna height was measured (not kept by toBytes). */
    public MeasureType getMeasureType() {
        return measureType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void copyFrom(GnssObservation o) {
        fromBytes(o.toBytes());
    }

    public byte[] toBytes() {
        byte[][] texts = {bytes(name), bytes(antennaModel.name), bytes(serialNumber),
                bytes(refStationItem == null ? "" : refStationItem.getBaseId())};
        double[] values = {blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight(),
                localCoord.getNorth(), localCoord.getEast(), localCoord.getHeight(),
                offset.getNorth(), offset.getEast(), offset.getHeight(), phaseHeight,
                hrms, vrms, nrms, erms, pdop, hdop, vdop, ageOfDiff, antennaHeight,
                refStationItem == null ? 0 : refStationItem.getLatitude(),
                refStationItem == null ? 0 : refStationItem.getLongitude(),
                refStationItem == null ? 0 : refStationItem.getAltitude()};
        int size = 8 * values.length + 8 + 4 * 4 + 1;
        for (byte[] t : texts) {
            size += 2 + t.length;
        }
        byte[] data = new byte[size];
        int offsetBytes = 0;
        for (double v : values) {
            BigEndianCodec.putDouble(v, data, offsetBytes);
            offsetBytes += 8;
        }
        long time = dateTime.getTimeInMillis();
        BigEndianCodec.putInt((int) (time >>> 32), data, offsetBytes);
        BigEndianCodec.putInt((int) time, data, offsetBytes + 4);
        offsetBytes += 8;
        int[] ints = {timeZoneOffset, solutionSatCount, trackSatCount, solutionType.ordinal()};
        for (int v : ints) {
            BigEndianCodec.putInt(v, data, offsetBytes);
            offsetBytes += 4;
        }
        data[offsetBytes++] = (byte) (refStationItem == null ? 0 : 1);
        for (byte[] t : texts) {
            BigEndianCodec.putShort((short) t.length, data, offsetBytes);
            System.arraycopy(t, 0, data, offsetBytes + 2, t.length);
            offsetBytes += 2 + t.length;
        }
        return data;
    }

    public void fromBytes(byte[] data) {
        if (data == null || data.length < 22 * 8 + 8 + 16 + 1 + 8) {
            return;
        }
        double[] v = new double[22];
        int p = 0;
        for (int i = 0; i < v.length; i++, p += 8) {
            v[i] = BigEndianCodec.getDouble(data, p);
        }
        blhCoord = new tagBLHCoord(v[0], v[1], v[2]);
        localCoord = new tagNEhCoord(v[3], v[4], v[5]);
        offset = new tagNEhCoord(v[6], v[7], v[8]);
        phaseHeight = v[9];
        hrms = v[10];
        vrms = v[11];
        nrms = v[12];
        erms = v[13];
        pdop = v[14];
        hdop = v[15];
        vdop = v[16];
        ageOfDiff = v[17];
        antennaHeight = v[18];
        long time = ((long) BigEndianCodec.getInt(data, p) << 32) | (BigEndianCodec.getInt(data, p + 4) & 0xFFFFFFFFL);
        dateTime = new tagDateTime(time);
        p += 8;
        timeZoneOffset = BigEndianCodec.getInt(data, p);
        solutionSatCount = BigEndianCodec.getInt(data, p + 4);
        trackSatCount = BigEndianCodec.getInt(data, p + 8);
        solutionType = FixType.values()[BigEndianCodec.getInt(data, p + 12)];
        p += 16;
        boolean hasStation = data[p++] != 0;
        String[] texts = new String[4];
        for (int i = 0; i < texts.length; i++) {
            int len = BigEndianCodec.getShort(data, p);
            texts[i] = new String(data, p + 2, len, StandardCharsets.UTF_8);
            p += 2 + len;
        }
        name = texts[0];
        antennaModel = new AntennaInfo();
        antennaModel.name = texts[1];
        serialNumber = texts[2];
        refStationItem = hasStation ? new tagGnssRefStationItem(texts[3], v[19], v[20], v[21]) : null;
    }

    private static byte[] bytes(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }
}
