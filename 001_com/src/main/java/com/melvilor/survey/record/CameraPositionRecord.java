/*
 * A point positioned from the receiver camera's photos: the base image and the pick on it, the
 * picks on other images, and what the image engine returned for them ("$ISPOS,lat,lon,height,
 * nRms,eRms,vRms,images,solution"): the position, its precision and the image points used.
 */
package com.melvilor.survey.record;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.settings.AdjustmentResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Holds a point positioned from camera images and carries it two ways. setParams turns the image
 * engine's "$ISPOS" answer into the position, its precision, a fixed-or-invalid solution and the
 * list of picks used, and serialize/readBytes turn the whole record into newline-separated UTF-8
 * text and back. toBytes frames that text with a four-byte big-endian length for RecordData
 * storage, fromBytes unframes it, and copyFrom reuses the same text round trip. The picks
 * (baseImageName, baseX, baseY, secondaryPoints) must be set before setParams, which takes a
 * snapshot of them.
 */
public class CameraPositionRecord extends RecordData {

    /** A pick on one image, in image pixels. */
    public static class RecordPoint {
        public String name = "";
        public String imageName = "";
        public double x;
        public double y;
    }

    public String taskName = "";
    public String markName = "";
    public String baseImageName = "";
    public double baseX;
    public double baseY;
    public ArrayList<RecordPoint> secondaryPoints = new ArrayList<>();
    /** The picks the last solution used: the base one first. */
    public ArrayList<RecordPoint> imagePoints = new ArrayList<>();
    public tagBLHCoord blhCoord = new tagBLHCoord();
    public tagNEhCoord nehCoord = new tagNEhCoord();
    public double nRms;
    public double eRms;
    public double vRms;
    public tagDateTime localTime = new tagDateTime();
    private FixType solutionType = FixType.FIX_TYPE_INVALID;
    /** The point correction applied to the position, or null (kept in memory only). */
    private AdjustmentResult adjustmentResult = null;

    public FixType getSolutionType() {
        return solutionType;
    }

    public AdjustmentResult getAdjustmentResult() {
        return adjustmentResult;
    }

    /** Takes the engine's answer; an empty or unknown one clears the solution. */
    public void setParams(String params) {
        // Both are reset before the answer is checked, so a null, short or non-$ISPOS answer
        // leaves no picks and an invalid solution, while the earlier position and RMS values stay
        // as they were.
        imagePoints.clear();
        solutionType = FixType.FIX_TYPE_INVALID;
        // A null answer becomes an empty array and fails the length check below; trimming drops a
        // trailing line break.
        String[] f = params == null ? new String[0] : params.trim().split(",");
        // Nine fields are needed, e.g. "$ISPOS,30.1,120.2,15.3,0.01,0.02,0.03,5,1"; a non-numeric
        // field throws NumberFormatException from the parsing that follows.
        if (f.length < 9 || !f[0].equals("$ISPOS")) {
            return;
        }
        blhCoord = new tagBLHCoord(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]));
        nRms = Double.parseDouble(f[4]);
        eRms = Double.parseDouble(f[5]);
        vRms = Double.parseDouble(f[6]);
        // Only the last field decides the solution: 1 in the example is above 0 and gives
        // FIX_TYPE_FIXED, while 0 or a negative number gives FIX_TYPE_INVALID.
        solutionType = Integer.parseInt(f[8]) > 0 ? FixType.FIX_TYPE_FIXED : FixType.FIX_TYPE_INVALID;
        // The grid coordinate is converted with the coordinate system CoordSystemManager holds at
        // the time of this call.
        nehCoord = CoordSystemManager.getInstance().convertToNEh(blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight());
        localTime = new tagDateTime();
        // The base pick is rebuilt from baseImageName, baseX and baseY and put first, then the
        // secondary picks in their order; the RecordPoint objects of secondaryPoints are added by
        // reference.
        RecordPoint base = new RecordPoint();
        base.imageName = baseImageName;
        base.x = baseX;
        base.y = baseY;
        imagePoints.add(base);
        imagePoints.addAll(secondaryPoints);
    }

    /** Takes the other record's picks, position and precision too. */
    @Override
    public void copyFrom(RecordData source) {
        super.copyFrom(source);
        if (source instanceof CameraPositionRecord) {
            // The copy goes through serialize and readBytes, so it gets fresh lists and points;
            // only each pick's image name and x, y travel in that text.
            readBytes(((CameraPositionRecord) source).serialize());
        }
    }

    public byte[] serialize() {
        StringBuilder sb = new StringBuilder();
        // Line layout: task, mark, solution ordinal, time in milliseconds, the nine numbers, then
        // one line per pick; task and mark must hold no line break and image names no tab or line
        // break, or readBytes would misplace the fields.
        sb.append(taskName).append('\n').append(markName).append('\n').append(solutionType.ordinal()).append('\n')
                .append(localTime.getTimeInMillis()).append('\n');
        double[] values = {blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight(),
                nehCoord.getNorth(), nehCoord.getEast(), nehCoord.getHeight(), nRms, eRms, vRms};
        for (double v : values) {
            // Each value is followed by a comma, the last one too; split in readBytes drops the
            // trailing empty field, leaving nine.
            sb.append(Double.toString(v)).append(',');
        }
        sb.append('\n');
        // Pick lines are tagged by their first field: empty for the base pick, "S" for a secondary
        // pick, "I" for a pick the last solution used.
        appendPoint(sb, "", baseImageName, baseX, baseY);
        for (RecordPoint p : secondaryPoints) {
            appendPoint(sb, "S", p.imageName, p.x, p.y);
        }
        for (RecordPoint p : imagePoints) {
            appendPoint(sb, "I", p.imageName, p.x, p.y);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void appendPoint(StringBuilder sb, String kind, String image, double x, double y) {
        sb.append(kind).append('\t').append(image).append('\t').append(x).append('\t').append(y).append('\n');
    }

    public void readBytes(byte[] data) {
        // The -1 limit keeps empty lines, so an empty task name does not shift the fields; the
        // empty piece after the final line break has fewer than four fields and is skipped in the
        // pick loop.
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
        // Five header lines and at least one pick line are needed; shorter data leaves the record
        // unchanged.
        if (lines.length < 6) {
            return;
        }
        taskName = lines[0];
        markName = lines[1];
        // The stored ordinal indexes FixType.values(), so stored records read back correctly only
        // while FixType keeps its constant order.
        solutionType = FixType.values()[Integer.parseInt(lines[2])];
        localTime = new tagDateTime(Long.parseLong(lines[3]));
        String[] v = lines[4].split(",");
        blhCoord = new tagBLHCoord(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
        nehCoord = new tagNEhCoord(Double.parseDouble(v[3]), Double.parseDouble(v[4]), Double.parseDouble(v[5]));
        nRms = Double.parseDouble(v[6]);
        eRms = Double.parseDouble(v[7]);
        vRms = Double.parseDouble(v[8]);
        secondaryPoints.clear();
        imagePoints.clear();
        for (int i = 5; i < lines.length; i++) {
            String[] p = lines[i].split("\t", -1);
            if (p.length < 4) {
                continue;
            }
            // An empty tag marks the base pick; any tag other than "S" goes to imagePoints.
            if (p[0].isEmpty()) {
                baseImageName = p[1];
                baseX = Double.parseDouble(p[2]);
                baseY = Double.parseDouble(p[3]);
                continue;
            }
            RecordPoint point = new RecordPoint();
            point.imageName = p[1];
            point.x = Double.parseDouble(p[2]);
            point.y = Double.parseDouble(p[3]);
            (p[0].equals("S") ? secondaryPoints : imagePoints).add(point);
        }
    }

    @Override
    public byte[] toBytes() {
        // Example: 120 bytes of text give a 124-byte array whose first four bytes hold 120, most
        // significant byte first.
        byte[] own = serialize();
        byte[] data = new byte[4 + own.length];
        BigEndianCodec.putInt(own.length, data, 0);
        System.arraycopy(own, 0, data, 4, own.length);
        return data;
    }

    @Override
    public void fromBytes(byte[] data) {
        // The length in the first four bytes decides how much text is taken; bytes past 4 + len
        // are ignored.
        int len = BigEndianCodec.getInt(data, 0);
        byte[] own = new byte[len];
        System.arraycopy(data, 4, own, 0, len);
        readBytes(own);
    }
}
