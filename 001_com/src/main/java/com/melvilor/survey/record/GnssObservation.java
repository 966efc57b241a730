/*
 * One GNSS position as a point record keeps it: the receiver's fix (geographic and projected
 * coordinates, time, solution type, precision, satellites, reference station), how it was averaged,
 * the tilt sensor's attitude and the antenna it was taken with. toBytes/fromBytes store it as one
 * blob in the project database; the coordinate-system parameters it was converted with and its
 * point correction are kept in memory only (null when not known).
 */
package com.melvilor.survey.record;

import cad.export.device.gnss.AntennaHeight;

import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagItrfParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagRtcmCoordinateSystemParameter;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.software.settings.AdjustmentResult;

import core.gnss.device.data.AntennaInfo;
import core.gnss.device.model.MeasureType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds one GNSS position with everything stored alongside it, and turns it into a byte blob and
 * back. toBytes writes a fixed order of fields with DataOutputStream: 36 doubles, the undulation
 * flag and value, four times, ten ints, an optional reference station and eleven texts. fromBytes
 * must read them in exactly that order, so a field added to one needs the same place in the other.
 * copyFrom is a byte round trip plus the four in-memory references. The reference-station
 * distances and setAntennaHeight derive values from the stored fields, and setAntennaHeight also
 * moves the stored heights.
 */
public class GnssObservation {

    /** The tilt sensor that compensated the pole's lean (TYPE_SENSOR_NULL: none). */
    public enum SensorType {
        TYPE_SENSOR_NULL,
        TYPE_SENSOR_TILT,
        TYPE_SENSOR_INCLINE,
        TYPE_SENSOR_UNICORE,
        TYPE_SENSOR_TILT_ICEGPS,
        TYPE_SENSOR_TILT_COMVAV,
        TYPE_SENSOR_TILT_TERSUS,
        TYPE_SENSOR_TILT_EMILID
    }

    /** Added to the converted grid position (a site shift). */
    public tagNEhCoord offset = new tagNEhCoord();

    protected String name = "";
    protected tagBLHCoord blhCoord = new tagBLHCoord();
    protected tagNEhCoord localCoord = new tagNEhCoord();
    protected double phaseHeight = 0.0;
    protected Double undulation = null;
    protected FixType solutionType = FixType.FIX_TYPE_INVALID;
    protected String positionState = "";
    protected tagDateTime dateTime = new tagDateTime();
    /** Milliseconds to add to dateTime (UTC) for the local time. */
    protected int timeZoneOffset = 0;
    /** First and last epoch averaged, and the end of the solution, in milliseconds (UTC). */
    protected long startTime = 0;
    protected long endTime = 0;
    protected long solutionEndTime = 0;
    protected int epochCount = 1;
    protected int repeatCount = 1;
    protected int fixedCount = 0;
    protected double hrms, vrms, nrms, erms;
    protected double pdop, hdop, vdop;
    protected int solutionSatCount = 0;
    protected int trackSatCount = 0;
    protected double cutAngle = 0.0;
    protected double velocity = 0.0;
    protected double azimuth = 0.0;
    protected double ageOfDiff = 0.0;
    protected double bestDiffDelay = 0.0;
    protected double worstDiffDelay = 0.0;
    /**
     * Null when no reference station is known: the distance getters then give 0 and toBytes writes
     * only a false flag.
     */
    protected tagGnssRefStationItem refStationItem = null;
    protected String mountPoint = "";
    protected String baseSn = "";
    protected int stationId = 0;
    protected String dataSource = "";
    protected SensorType sensorType = SensorType.TYPE_SENSOR_NULL;
    protected double sensorPitch, sensorRoll, sensorAzimuth;
    protected double rmsPitch, rmsRoll, rmsYaw;
    protected double inclinedAngle = 0.0;
    protected double projectedAngle = 0.0;
    protected String covarianceData = "";
    /**
     * Holds the measured height, measure type and antenna model; toBytes stores them field by
     * field and fromBytes builds a new one.
     */
    protected AntennaHeight antenna = new AntennaHeight();
    protected String antennaSerialNumber = "";
    protected String serialNumber = "";
    protected String firmwareVersion = "";
    protected String remark = "";
    protected tagCoordinateSystemParameter coordinateSystemParameter = null;
    protected tagRtcmCoordinateSystemParameter rtcmParameter = null;
    protected tagItrfParameter itrfParameter = null;
    protected AdjustmentResult adjustmentResult = null;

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

    /** Geoid undulation at the position, or null when not known. */
    public Double getUndulation() {
        return undulation;
    }

    public FixType getSolutionType() {
        return solutionType;
    }

    public String getSolutionName() {
        return solutionType.getName();
    }

    public String getPositionState() {
        return positionState;
    }

    /** The fix time (UTC). */
    public tagDateTime getDateTime() {
        return dateTime;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public tagDateTime getLocalDateTime() {
        // Example: a fix at 00:00 UTC with timeZoneOffset 28800000 (eight hours) gives 08:00; a
        // new object is built each call, so dateTime itself is not changed.
        return new tagDateTime(dateTime.getTimeInMillis() + timeZoneOffset);
    }

    public tagDateTime getStartTime() {
        // startTime, endTime and solutionEndTime are kept as raw milliseconds; each getter wraps a
        // new tagDateTime around them.
        return new tagDateTime(startTime);
    }

    public tagDateTime getEndTime() {
        return new tagDateTime(endTime);
    }

    public tagDateTime getSolutionEndTime() {
        return new tagDateTime(solutionEndTime);
    }

    /** Epochs averaged into the position. */
    public int getEpochCount() {
        return epochCount;
    }

    /** Rounds of averaging (a control point's groups). */
    public int getRepeatCount() {
        return repeatCount;
    }

    /** Epochs of those with a fixed solution. */
    public int getFixedCount() {
        return fixedCount;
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

    /** Elevation mask, degrees. */
    public double getCutAngle() {
        return cutAngle;
    }

    public double getVelocity() {
        return velocity;
    }

    /** Direction of travel, degrees. */
    public double getAzimuth() {
        return azimuth;
    }

    public double getAgeOfDiff() {
        return ageOfDiff;
    }

    public double getBestDiffDelay() {
        return bestDiffDelay;
    }

    public double getWorstDiffDelay() {
        return worstDiffDelay;
    }

    public tagGnssRefStationItem getRefStationItem() {
        return refStationItem;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getBaseSn() {
        return baseSn;
    }

    public int getStationId() {
        return stationId;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Horizontal distance to the reference station, or 0 without one. */
    public double getRefStationDist() {
        if (refStationItem == null) {
            return 0.0;
        }
        double[] d = stationOffset();
        // Example: station at latitude 30°, this position 0.001° north and 0.001° east of it:
        // north 111.32 m, east 111.32 × cos 30° = 96.41 m, so 147.26 m horizontally.
        return Math.hypot(d[0], d[1]);
    }

    /** Straight distance to the reference station, or 0 without one. */
    public double getRefStationDist3D() {
        if (refStationItem == null) {
            return 0.0;
        }
        double[] d = stationOffset();
        // Same offsets with the height difference: 5 m higher in the example gives 147.35 m.
        return Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
    }

    // North, east and up from the station to this position, on a sphere of the earth's radius.
    private double[] stationOffset() {
        // The WGS84 equatorial radius is used for both directions, and east is shortened by the
        // cosine of the station's latitude, so the offsets are a local flat-earth approximation.
        final double r = 6378137.0;
        double lat0 = Math.toRadians(refStationItem.getLatitude());
        double dLat = Math.toRadians(getLatitude() - refStationItem.getLatitude());
        double dLon = Math.toRadians(getLongitude() - refStationItem.getLongitude());
        return new double[] {dLat * r, dLon * r * Math.cos(lat0), getAltitude() - refStationItem.getAltitude()};
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public double getSensorPitch() {
        return sensorPitch;
    }

    public double getSensorRoll() {
        return sensorRoll;
    }

    public double getSensorAzimuth() {
        return sensorAzimuth;
    }

    public double getRmsPitch() {
        return rmsPitch;
    }

    public double getRmsRoll() {
        return rmsRoll;
    }

    public double getRmsYaw() {
        return rmsYaw;
    }

    /** The pole's lean from the vertical, degrees. */
    public double getInclinedAngle() {
        return inclinedAngle;
    }

    /** Direction of the lean, degrees. */
    public double getProjectedAngle() {
        return projectedAngle;
    }

    /** The position's covariance terms, "|"-separated. */
    public String getCovarainceData() {
        return covarianceData;
    }

    /** The antenna height as measured. */
    public double getAntennaHeight() {
        return antenna.getMeasuredHeight();
    }

    public MeasureType getMeasureType() {
        return antenna.getMeasureType();
    }

    /**
     * A corrected measured antenna height: the ground point's heights move by the change of the
     * phase centre's height above it, which is returned (metres) for the point that keeps them.
     */
    public double setAntennaHeight(double height) {
        // change starts as the old total height and ends as old minus new: a total going from
        // 1.800 m to 2.000 m gives −0.200.
        double change = antenna.getTotalHeight();
        antenna.setHeight(height);
        change -= antenna.getTotalHeight();
        // A taller antenna means a lower ground point, so the geographic and grid heights both
        // move by change (−0.200 m in the example) and stay in step.
        blhCoord.setHeight(blhCoord.getHeight() + change);
        localCoord.setHeight(localCoord.getHeight() + change);
        return change;
    }

    public AntennaInfo getAntennaModel() {
        return antenna.getAntennaModel();
    }

    public String getAntennaSerialNumber() {
        return antennaSerialNumber;
    }

    /** The receiver's serial number. */
    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getRemark() {
        return remark;
    }

    public tagCoordinateSystemParameter getCoordinateSystemParameter() {
        return coordinateSystemParameter;
    }

    public tagRtcmCoordinateSystemParameter getRtcmParameter() {
        return rtcmParameter;
    }

    public tagItrfParameter getItrfParameter() {
        return itrfParameter;
    }

    public AdjustmentResult getAdjustmentResult() {
        return adjustmentResult;
    }

    public void copyFrom(GnssObservation o) {
        // The byte round trip gives this object its own values for every stored field; the four
        // in-memory references are then shared with o, not copied.
        fromBytes(o.toBytes());
        coordinateSystemParameter = o.coordinateSystemParameter;
        rtcmParameter = o.rtcmParameter;
        itrfParameter = o.itrfParameter;
        adjustmentResult = o.adjustmentResult;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the DataOutputStream at the end of the try block flushes it before toByteArray
        // below.
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // Index order here is v[0]..v[35] in fromBytes: 0–2 geographic, 3–5 grid, 6–8 offset,
            // 9 phase height, 10–22 precision and differential values, 23–30 sensor and tilt, 31
            // measured antenna height, 32–35 antenna model.
            double[] values = {blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight(),
                    localCoord.getNorth(), localCoord.getEast(), localCoord.getHeight(),
                    offset.getNorth(), offset.getEast(), offset.getHeight(), phaseHeight,
                    hrms, vrms, nrms, erms, pdop, hdop, vdop, cutAngle, velocity, azimuth, ageOfDiff,
                    bestDiffDelay, worstDiffDelay, sensorPitch, sensorRoll, sensorAzimuth, rmsPitch, rmsRoll, rmsYaw,
                    inclinedAngle, projectedAngle, antenna.getMeasuredHeight(),
                    antenna.getAntennaModel().height, antenna.getAntennaModel().radius,
                    antenna.getAntennaModel().l1PhaseOffset, antenna.getAntennaModel().l2PhaseOffset};
            for (double v : values) {
                out.writeDouble(v);
            }
            out.writeBoolean(undulation != null);
            // The double is written even without an undulation (as 0), so the layout after it
            // never shifts.
            out.writeDouble(undulation == null ? 0 : undulation);
            out.writeLong(dateTime.getTimeInMillis());
            out.writeLong(startTime);
            out.writeLong(endTime);
            out.writeLong(solutionEndTime);
            // Enums are stored as ordinals (solution and sensor type) or the measure type's own
            // value; reordering FixType or SensorType would change what stored blobs mean.
            int[] ints = {timeZoneOffset, epochCount, repeatCount, fixedCount, solutionSatCount, trackSatCount, stationId,
                    solutionType.ordinal(), sensorType.ordinal(), antenna.getMeasureType().getValue()};
            for (int v : ints) {
                out.writeInt(v);
            }
            // A flag, then base id and position only when a station is set; fromBytes reads the
            // same flag to know whether those four fields follow.
            out.writeBoolean(refStationItem != null);
            if (refStationItem != null) {
                out.writeUTF(refStationItem.getBaseId());
                out.writeDouble(refStationItem.getLatitude());
                out.writeDouble(refStationItem.getLongitude());
                out.writeDouble(refStationItem.getAltitude());
            }
            String[] texts = {name, positionState, mountPoint, baseSn, dataSource, covarianceData,
                    antenna.getAntennaModel().name, antennaSerialNumber, serialNumber, firmwareVersion, remark};
            for (String t : texts) {
                // writeUTF stores a two-byte length, so each text must encode to at most 65535
                // bytes; a longer one throws UTFDataFormatException and the whole result is an
                // empty array.
                out.writeUTF(t == null ? "" : t);
            }
        } catch (IOException e) {
            // An empty array makes fromBytes fail on its first readDouble and change nothing, so
            // copyFrom then carries over only the four references.
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    /** Reads what toBytes wrote; damaged data leaves the rest as it was. */
    public void fromBytes(byte[] data) {
        // Null data changes nothing.
        if (data == null) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            // All 36 doubles are read before any field is assigned, so data shorter than 288
            // bytes, including the empty array toBytes gives on failure, leaves every field as it
            // was.
            double[] v = new double[36];
            for (int i = 0; i < v.length; i++) {
                v[i] = in.readDouble();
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
            cutAngle = v[17];
            velocity = v[18];
            azimuth = v[19];
            ageOfDiff = v[20];
            bestDiffDelay = v[21];
            worstDiffDelay = v[22];
            sensorPitch = v[23];
            sensorRoll = v[24];
            sensorAzimuth = v[25];
            rmsPitch = v[26];
            rmsRoll = v[27];
            rmsYaw = v[28];
            inclinedAngle = v[29];
            projectedAngle = v[30];
            AntennaInfo model = new AntennaInfo();
            model.height = v[32];
            model.radius = v[33];
            model.l1PhaseOffset = v[34];
            model.l2PhaseOffset = v[35];
            // A new AntennaHeight replaces the old one, so nothing of the previous antenna
            // survives once this point is reached.
            antenna = new AntennaHeight();
            antenna.setHeight(v[31]);
            antenna.setAntennaModel(model);
            boolean hasUndulation = in.readBoolean();
            // The value is read even when the flag is false, matching the fixed layout toBytes
            // writes.
            double u = in.readDouble();
            undulation = hasUndulation ? u : null;
            dateTime = new tagDateTime(in.readLong());
            startTime = in.readLong();
            endTime = in.readLong();
            solutionEndTime = in.readLong();
            timeZoneOffset = in.readInt();
            epochCount = in.readInt();
            repeatCount = in.readInt();
            fixedCount = in.readInt();
            solutionSatCount = in.readInt();
            trackSatCount = in.readInt();
            stationId = in.readInt();
            // An ordinal beyond the enum raises ArrayIndexOutOfBoundsException, caught below as a
            // RuntimeException: the fields from here on keep their old values.
            solutionType = FixType.values()[in.readInt()];
            sensorType = SensorType.values()[in.readInt()];
            antenna.setMeasureType(MeasureType.fromValue(in.readInt()));
            // Arguments are evaluated left to right, matching the base id, latitude, longitude,
            // altitude order toBytes wrote.
            refStationItem = in.readBoolean()
                    ? new tagGnssRefStationItem(in.readUTF(), in.readDouble(), in.readDouble(), in.readDouble()) : null;
            // Texts are read in the order toBytes wrote them; a blob that ends early stops with
            // EOFException and keeps the texts read so far.
            name = in.readUTF();
            positionState = in.readUTF();
            mountPoint = in.readUTF();
            baseSn = in.readUTF();
            dataSource = in.readUTF();
            covarianceData = in.readUTF();
            model.name = in.readUTF();
            antennaSerialNumber = in.readUTF();
            serialNumber = in.readUTF();
            firmwareVersion = in.readUTF();
            remark = in.readUTF();
        } catch (IOException | RuntimeException e) {
            // Damaged or older data: what was read stays.
        }
    }
}
