/*
 * Holds a total-station setup record: a list of known points paired by index with an Observation,
 * plus a height offset and the name of a linked survey point used as the coordinate system. solve
 * turns every pair whose observation yields a distance result into an intersection input. With two
 * or more inputs, it writes the computed center back into the inherited point and coordinates.
 * toBytes and fromBytes share one big-endian layout: parent block with length prefix, height
 * offset, name, point count, then one variable-size block per point. Fields must be read in
 * exactly the order they are written.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.PointType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.settings.SurveyPoint;

import cad.export.model.GeoCenter;

import geo.core.device.tps.model.DistanceResult;
import engine.survey.station.measure.model.Intersection;
import engine.survey.station.measure.model.IntersectionInput;
import engine.survey.station.measure.model.Observation;
import geo.core.device.tps.model.TargetType;
import geo.core.device.tps.model.VerticalAngleMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class TpsSetupRecord extends RecordData
{
    /**
     * Known points; points.get(i) is observed by observations.get(i), so both lists must keep the
     * same order, and toBytes needs at least as many observations as points.
     */
    public ArrayList<GeoCenter> points = new ArrayList<>();
    public ArrayList<Observation> observations = new ArrayList<>();
    /**
     * Subtracted from the intersected height in solve, and stored as the first field after the
     * parent block.
     */
    public double heightOffset = 0.0;

    /**
     * Name kept in the byte layout; getCoordSystem resolves it lazily into coordSystem, and
     * toBytes refreshes it from coordSystem when that is set.
     */
    protected String            coordSystemName = "";
    protected SurveyPoint       coordSystem = null;


    @Override
    public boolean solve()
    {
        ArrayList<IntersectionInput> inputs = new ArrayList<>();

        // Pairing stops at the shorter list, and pairs whose observation has no result are
        // skipped, so an input's index need not match its point's index.
        for(int index = 0; index < points.size() && index < observations.size(); ++ index)
        {
            DistanceResult distance = observations.get(index).getResult();
            if (null != distance)
            {
                IntersectionInput input = new IntersectionInput();
                input.tracking = observations.get(index).tracking;
                input.autoLock = observations.get(index).autoLock;
                input.point.copyFrom(points.get(index));
                input.distances.add(distance);
                inputs.add(input);
            }
        }

        // Fewer than two usable distances leave the record untouched and report failure.
        if(inputs.size() < 2)
        {
            return false;
        }

        final GeoCenter centerResult = Intersection.intersect(inputs);

        if(null != centerResult)
        {
            point.setEast(centerResult.east);
            point.setNorth(centerResult.north);
            // The offset is removed from height only; e.g. an intersected height of 12.50 with
            // heightOffset 1.50 stores 11.00. The coordinates are then recomputed from the stored
            // east, north and height.
            point.setHeight(centerResult.height - heightOffset);

            coordinates = CoordSystemManager.getInstance().nehToBlh(point.getNorth(), point.getEast(), point.getHeight());
        }

        return null != centerResult;
    }

    /**
     * 串行化
     * 整体：父类数据长度+父类数据+高度偏移+坐标系名称+测量点数量+数据
     * @return byte[]
     */
    @Override
    public byte[] toBytes()
    {
        // Syncs the stored name from the linked point before writing, so the bytes follow the
        // current selection.
        if(null != coordSystem)
        {
            coordSystemName = coordSystem.name;
        }
        byte[] ancestors = super.toBytes();

        byte[] coordSystemData = null;
        try {
            coordSystemData = coordSystemName.getBytes("UTF-8");
        } catch (Exception e) {
        }

        // Fixed header: 4-byte parent length, parent bytes, 8-byte height offset, 2-byte name
        // length, name, 2-byte point count; each point block is appended later by growing this
        // array.
        byte[] result = new byte[4 + ancestors.length + 8 + 2 + coordSystemData.length + 2];
        int offset = 0;

        BigEndianCodec.putInt(ancestors.length, result, offset);
        offset += 4;
        if (ancestors.length > 0)
        {
            System.arraycopy(ancestors, 0, result, offset, ancestors.length);
            offset += ancestors.length;
        }

        BigEndianCodec.putDouble(heightOffset, result, offset);
        offset += 8;

        // The name length and the point count are written as shorts, so fromBytes reads both back
        // with getShort.
        BigEndianCodec.putShort((short) coordSystemData.length, result, offset);
        offset += 2;
        if (coordSystemData.length > 0)
        {
            System.arraycopy(coordSystemData, 0, result, offset, coordSystemData.length);
            offset += coordSystemData.length;
        }

        BigEndianCodec.putShort((short) points.size(), result, offset);
        offset += 2;

        for(int i = 0; i < points.size(); ++i)
        {
            final GeoCenter item = points.get(i);
            final Observation observation = observations.get(i);

            // 压入点名和坐标
            byte[] pointName;
            try
            {
                pointName = item.name.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                return null;
            }

            // Size of one point block; e.g. a 5-byte UTF-8 name with 2 samples gives
            // 4+5+24+1+1+2+4+48+8+8+8+4+8+16 = 141 bytes. The 8+8+8 are scale, corrected slot and
            // temperature; the final 8+16 are prism constant and the two distance angles.
            int pointSize = 4 + pointName.length + 24 + 1 + 1 + 2 + 4 + 24 * observation.getSampleCount() + 8 + 8 + 8 + 4 + 8 + 16;

            byte[] data = new byte[pointSize];
            // From here offset indexes the per-point buffer, not result; the finished block is
            // copied onto the end of result below.
            offset = 0;
            BigEndianCodec.putInt(pointName.length, data, offset);
            offset += 4;
            System.arraycopy(pointName, 0, data, offset, pointName.length);
            offset += pointName.length;

            BigEndianCodec.putDouble(item.east, data, offset);
            offset += 8;
            BigEndianCodec.putDouble(item.north, data, offset);
            offset += 8;
            BigEndianCodec.putDouble(item.height, data, offset);
            offset += 8;

            // Block version byte; fromBytes decodes the following flag byte only when this is 1.
            data[offset] = (byte)1;
            ++offset;

            // Bit 0 holds tracking and bit 1 autoLock, so both set gives 3.
            int flagTrackingWithAutolock = 0;
            flagTrackingWithAutolock |= observation.tracking ? 1 : 0;
            flagTrackingWithAutolock |= observation.autoLock ? 2 : 0;
            data[offset] = (byte)flagTrackingWithAutolock;
            ++offset;

            BigEndianCodec.putShort((short) observation.angleMode.getValue(), data, offset);
            offset += 2;
            BigEndianCodec.putInt(observation.getSampleCount(), data, offset);
            offset += 4;

            // Each sample takes 24 bytes, written in first, second, third order.
            for(int j = 0; j < observation.getSampleCount(); ++j)
            {
                final Observation.Sample sample = observation.getSample(j);
                BigEndianCodec.putDouble(sample.first, data, offset);
                offset += 8;
                BigEndianCodec.putDouble(sample.second, data, offset);
                offset += 8;
                BigEndianCodec.putDouble(sample.third, data, offset);
                offset += 8;
            }

            BigEndianCodec.putDouble(observation.scale, data, offset);
            offset += 8;

            // the flag occupies an 8-byte slot
            data[offset] = (byte) (observation.corrected ? 1 : 0);
            offset += 8;

            BigEndianCodec.putDouble(observation.temperature, data, offset);
            offset += 8;

            BigEndianCodec.putInt(observation.distance.targetType.getValue(), data, offset);
            offset += 4;
            BigEndianCodec.putDouble(observation.distance.getPrismConstant(), data, offset);
            offset += 8;
            BigEndianCodec.putDouble(observation.distance.horizontalAngle, data, offset);
            offset += 8;
            BigEndianCodec.putDouble(observation.distance.verticalAngle, data, offset);
            offset += 8;

            // Appends the block by allocating a larger array and copying result, then data, into
            // it.
            byte[] newResult = new byte[result.length + data.length];
            System.arraycopy(result, 0, newResult, 0, result.length);

            System.arraycopy(data, 0, newResult, result.length, data.length);

            result = newResult;
        }


        return result;
    }

    @Override
    public tagDateTime getDateTime()
    {
        return dateTime;
    }

    @Override
    public PointType getPointType()
    {
        return PointType.POINT_TYPE_TPS_SETUP;
    }

    @Override
    public void copyFrom(RecordData source)
    {
        super.copyFrom(source);

        // Only another TpsSetupRecord supplies lists; each point and observation is copied into a
        // newly created object, so the two records hold distinct list elements.
        if (source instanceof TpsSetupRecord)
        {
            // 复制测量点观测数据点数据
            points.clear();
            for (int i = 0; i < ((TpsSetupRecord) source).points.size(); ++i)
            {
                GeoCenter geoCenter = new GeoCenter();
                geoCenter.copyFrom(((TpsSetupRecord) source).points.get(i));

                points.add(geoCenter);
            }
            observations.clear();
            for (int j = 0; j < ((TpsSetupRecord) source).observations.size(); ++j)
            {
                Observation observation = new Observation();
                observation.copyFrom(((TpsSetupRecord) source).observations.get(j));

                observations.add(observation);
            }

            heightOffset = ((TpsSetupRecord) source).heightOffset;
            coordSystemName = ((TpsSetupRecord) source).coordSystemName;
            coordSystem = ((TpsSetupRecord) source).coordSystem;
        }
    }

    @Override
    public void fromBytes(byte[] data)
    {
        // Lists are emptied first, so a decode, even one that stops early, never mixes with
        // earlier content.
        points.clear();
        observations.clear();

        try {
            int namelen = 0;
            int offset = 0;

            int ancestorsLen = BigEndianCodec.getInt(data, offset);
            offset += 4;
            if (ancestorsLen > 0)
            {
                // The parent decodes from its own slice; offset advances by the length prefix even
                // when it is zero.
                super.fromBytes(Arrays.copyOfRange(data, offset, offset + ancestorsLen));
            }
            offset += ancestorsLen;

            heightOffset = BigEndianCodec.getDouble(data, offset);
            offset += 8;
            // Read as a short, matching the short written by toBytes.
            namelen = BigEndianCodec.getShort(data, offset);
            offset += 2;
            if(namelen > 0)
            {
                coordSystemName = new String(Arrays.copyOfRange(data, offset, offset + namelen), "UTF-8");
            }
            else
            {
                coordSystemName = "";
            }
            offset += namelen;
            coordSystem = null;
            // The same variable now holds the point count.
            namelen = BigEndianCodec.getShort(data, offset);
            offset += 2;

            for (int index = 0; index < namelen; ++index) {
                GeoCenter point = new GeoCenter();
                Observation observation = new Observation();

                int namelenItem = BigEndianCodec.getInt(data, offset);
                offset += 4;

                if(namelenItem > 0)
                {
                    point.name = new String(Arrays.copyOfRange(data, offset, offset + namelenItem), "UTF-8");
                }
                else
                {
                    point.name = "";
                }
                offset += namelenItem;
                point.east = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                point.north = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                point.height = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                points.add(point);

                // Block version: 1 carries the tracking/autoLock flags, and any other value makes
                // both true. The flag byte is skipped either way.
                int version = (int) data[offset];
                offset += 1;

                if(version == 1)
                {
                    int flagTrackingWithAutolock = data[offset];
                    observation.tracking = (flagTrackingWithAutolock & 1) > 0;
                    observation.autoLock = (flagTrackingWithAutolock & 2) > 0;
                }
                else
                {
                    observation.tracking = true;
                    observation.autoLock = true;
                }
                offset += 1;

                VerticalAngleMode angleMode = VerticalAngleMode.fromValue(BigEndianCodec.getShort(data, offset));
                offset += 2;
                int sampleCount = BigEndianCodec.getInt(data, offset);
                offset += 4;
                // In a block whose version is not 1, a zero sample count is read with another
                // layout: scale at the current offset,
                // then 24 bytes skipped from there, then temperature and pressure, 40 bytes in
                // all. These are passed to observation.add before the common trailing fields are
                // read.
                if(sampleCount == 0 && version != 1)
                {
                    final double scale = BigEndianCodec.getDouble(data, offset);
                    offset += 8 + 8 + 8;
                    final double temperature = BigEndianCodec.getDouble(data, offset);
                    offset += 8;
                    final double presure = BigEndianCodec.getDouble(data, offset);
                    offset += 8;

                    observation.add(temperature, presure, scale);
                }
                else
                {
                    for(int j = 0; j < sampleCount; ++j)
                    {
                        double angleHI = BigEndianCodec.getDouble(data, offset);
                        offset += 8;
                        double angleHD = BigEndianCodec.getDouble(data, offset);
                        offset += 8;
                        double angleVD = BigEndianCodec.getDouble(data, offset);
                        offset += 8;

                        // Values are read in written order and passed to add as second, third,
                        // first.
                        observation.add(angleHD, angleVD, angleHI);
                    }
                }

                observation.angleMode = angleMode;

                observation.scale = BigEndianCodec.getDouble(data, offset);
                // Scale outside 0.75..1.50 is replaced by 1.0; e.g. a stored 2.0 decodes as 1.0.
                if (observation.scale < 0.75 || observation.scale > 1.50)
                {
                    observation.scale = 1.0;
                }
                offset += 8;

                // Only the first byte of the 8-byte slot is checked.
                observation.corrected = data[offset] == 1;
                offset += 8;

                observation.temperature = BigEndianCodec.getDouble(data, offset);
                offset += 8;

                observation.distance.targetType = TargetType.fromValue(BigEndianCodec.getInt(data, offset));
                offset += 4;
                observation.distance.setPrismConstant(BigEndianCodec.getDouble(data, offset));
                offset += 8;
                observation.distance.horizontalAngle = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                observation.distance.verticalAngle = BigEndianCodec.getDouble(data, offset);
                offset += 8;

                observations.add(observation);
            }
        } catch (Exception e) {
            // truncated or malformed data: keep the complete pairs that were read
            while (points.size() > observations.size())
            {
                points.remove(points.size() - 1);
            }
        }
    }

    /**
     * Resolves the linked point by name on first use and caches it. An empty name or a failed
     * lookup returns null, and a failed lookup is tried again on the next call.
     */
    public SurveyPoint        getCoordSystem()
    {
        if(null == coordSystem && !coordSystemName.isEmpty())
        {
            coordSystem = PointDataManager2.getInstance().findByName(coordSystemName);
        }

        return coordSystem;
    }

    /**
     * A setup record carries no single distance result, so this always returns null.
     */
    @Override
    public DistanceResult getResult()
    {
        return null;
    }
}
