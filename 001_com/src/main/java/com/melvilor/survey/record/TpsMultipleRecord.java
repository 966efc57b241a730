/*
 * Keeps repeated total-station measurements of one point and reduces them to a single
 * DistanceResult. getResult brings every sample onto one face and unwraps the angles so each sits
 * within 180 degrees of the previous one. It then averages angles and slope distance and rebuilds
 * the derived distances in the inherited result. toBytes and fromBytes use a big-endian layout of
 * length-prefixed parent bytes, a 4-byte sample count and 40 bytes per sample.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;

import geo.core.device.tps.model.DistanceResult;

import java.util.ArrayList;
import java.util.Arrays;

public class TpsMultipleRecord extends PointRecord2
{
    /**
     * Raw measurements in observation order; the last one supplies the fields getResult does not
     * recompute.
     */
    public ArrayList<DistanceResult> samples = new ArrayList<>();

    /**
     * 串行化
     * 整体：PointRecord长度+PointRecord+测量点数量+数据
     * @return byte[]
     */
    @Override
    public byte[] toBytes()
    {
        byte[] ancestors = super.toBytes();

        // Header only; e.g. 50 parent bytes and 3 samples end at 4+50+4+3*40 = 178 bytes once
        // every sample block is appended.
        byte[] result = new byte[4 + ancestors.length + 4];
        int offset = 0;

        BigEndianCodec.putInt(ancestors.length, result, offset);
        offset += 4;
        if (ancestors.length > 0)
        {
            System.arraycopy(ancestors, 0, result, offset, ancestors.length);
            offset += ancestors.length;
        }

        BigEndianCodec.putInt(samples.size(), result, offset);
        offset += 4;

        for(int i = 0; i < samples.size(); ++i)
        {
            final DistanceResult item = samples.get(i);
            // Five doubles per sample: slope distance, horizontal and vertical distance,
            // horizontal and vertical angle.
            byte[] data = new byte[8 * 5];

            BigEndianCodec.putDouble(item.slopeDistance, data, 0);
            BigEndianCodec.putDouble(item.horizontalDistance, data, 8);
            BigEndianCodec.putDouble(item.heightDifference, data, 16);
            BigEndianCodec.putDouble(item.horizontalAngle, data, 24);
            BigEndianCodec.putDouble(item.verticalAngle, data, 32);

            byte[] newResult = new byte[result.length + data.length];
            System.arraycopy(result, 0, newResult, 0, result.length);

            System.arraycopy(data, 0, newResult, result.length, data.length);

            result = newResult;
        }

        return result;
    }

    @Override
    public DistanceResult getResult()
    {
        // With no samples this returns null and leaves result unchanged.
        if(samples.size() <= 0)
        {
            return null;
        }

        // 若没有与首选盘位一致的样本，则改用另一盘位
        boolean preferWithLeftFace = getSurveyOptions().preferWithLeftFace;

        {
            boolean findFace = false;
            for (int i = 0; i < samples.size(); ++ i)
            {
                if (samples.get(i).isFaceRight() == preferWithLeftFace)
                {
                    findFace = true;
                    break;
                }
            }
            // If no sample matches the flag, the flag is flipped so every sample is kept as
            // measured; e.g. flag true with every isFaceRight false turns it false, and no sample
            // is converted below.
            if (!findFace)
            {
                preferWithLeftFace = !preferWithLeftFace;
            }
        }

        ArrayList<Double> horizontalAngles = new ArrayList<>();
        ArrayList<Double> verticalAngles = new ArrayList<>();

        double distance = 0.0;

        double lastHorizontalAngleD = 0.0;
        double lastVerticalAngleD = 0.0;

        for (int i = 0; i < samples.size(); ++ i)
        {
            DistanceResult distanceResult = samples.get(i);
            distance += distanceResult.slopeDistance / samples.size();

            double horizontalAngleD = distanceResult.horizontalAngle;
            double verticalAngleD = distanceResult.getVerticalAngleDegrees();

            // Samples on the other face are converted: the vertical angle becomes 360 minus itself
            // and the horizontal angle turns by 180.
            if (preferWithLeftFace != distanceResult.isFaceRight())
            {
                verticalAngleD = 360.0 - verticalAngleD;
                horizontalAngleD = NumberParser.normalizeAngle(horizontalAngleD + 180.0);
            }

            // Shifts each angle by whole turns to within 180 of the previous one so the mean does
            // not split across 0/360; e.g. 359.9 then 0.1 become 359.9 and 360.1, mean 360.0,
            // which normalizeAngle then wraps.
            if (horizontalAngles.size() > 0)
            {
                while ((lastHorizontalAngleD - horizontalAngleD) > 180.0)
                {
                    horizontalAngleD += 360.0;
                }

                while ((lastHorizontalAngleD - horizontalAngleD) < -180.0)
                {
                    horizontalAngleD -= 360.0;
                }

                while ((lastVerticalAngleD - verticalAngleD) > 180.0)
                {
                    verticalAngleD += 360.0;
                }

                while ((lastVerticalAngleD - verticalAngleD) < -180.0)
                {
                    verticalAngleD -= 360.0;
                }
            }

            lastHorizontalAngleD = horizontalAngleD;
            lastVerticalAngleD = verticalAngleD;

            horizontalAngles.add(lastHorizontalAngleD);
            verticalAngles.add(lastVerticalAngleD);
        }

        double horizontalAngleD = 0.0;
        for(int i = 0; i < horizontalAngles.size(); ++i)
        {
            horizontalAngleD += horizontalAngles.get(i) / horizontalAngles.size();
        }

        double verticalAngleD = 0.0;
        for (int i = 0; i < verticalAngles.size(); ++i)
        {
            verticalAngleD += verticalAngles.get(i) / verticalAngles.size();
        }

        horizontalAngleD = NumberParser.normalizeAngle(horizontalAngleD);
        verticalAngleD = NumberParser.normalizeAngle(verticalAngleD);

        // The last sample supplies every field not overwritten below, including angleMode.
        result.copyFrom(samples.get(samples.size() - 1));

        result.horizontalAngle = horizontalAngleD;
        // The mean vertical angle is converted into the result's angle mode, while the distances
        // below use getVerticalAngleDegrees.
        result.verticalAngle = result.angleMode.convertAngle(verticalAngleD);

        result.slopeDistance           = distance;
        double verticalAngleRad = result.getVerticalAngleDegrees() * Math.PI / 180.0;


        // Derived from the averaged slope distance; e.g. 100 at 90 degrees gives horizontal 100
        // and vertical about 0.
        result.horizontalDistance = Math.abs(Math.sin(verticalAngleRad)) * distance;
        result.heightDifference   = distance * Math.cos(verticalAngleRad);

        return result;
    }

    @Override
    public PointType getPointType()
    {
        return PointType.POINT_TYPE_TPS_MULTIPLE;
    }

    @Override
    public void copyFrom(RecordData source)
    {
        super.copyFrom(source);

        if (source instanceof TpsMultipleRecord)
        {
            // 复制测量点观测数据点数据
            samples.clear();
            for (int i = 0; i < ((TpsMultipleRecord) source).samples.size(); ++i)
            {
                DistanceResult distanceResult = new DistanceResult();
                distanceResult.copyFrom(((TpsMultipleRecord) source).samples.get(i));

                samples.add(distanceResult);
            }
        }
    }

    @Override
    public void fromBytes(byte[] data)
    {
        try {
            int ancestorsLen = 0;
            int offset = 0;

            ancestorsLen = BigEndianCodec.getInt(data, offset);
            offset += 4;
            if (ancestorsLen > 0)
            {
                super.fromBytes(Arrays.copyOfRange(data, offset, offset + ancestorsLen));
            }
            offset += ancestorsLen;

            // The variable is reused for the sample count.
            ancestorsLen = BigEndianCodec.getInt(data, offset);
            offset += 4;

            for (int index = 0; index < ancestorsLen; ++index) {
                DistanceResult distanceResult = new DistanceResult();

                // Each decoded sample starts as a copy of result, so fields outside the five
                // stored doubles take its current values.
                distanceResult.copyFrom(result);

                distanceResult.slopeDistance = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                distanceResult.horizontalDistance = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                distanceResult.heightDifference = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                distanceResult.horizontalAngle = BigEndianCodec.getDouble(data, offset);
                offset += 8;
                distanceResult.verticalAngle = BigEndianCodec.getDouble(data, offset);
                offset += 8;

                samples.add(distanceResult);
            }
        } catch (Exception e) {
            // truncated or malformed data: keep what was read
        }
    }

    /**
     * Empties the samples and resets the shared result that getResult fills.
     */
    public void     reset()
    {
        samples.clear();
        result.reset();
    }

}
