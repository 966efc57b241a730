/*
 * The stakeout result stored with a staked point: what it was staked against (type, the target's
 * name and label), the moves that were left to the target (north, east, height; dx/dy/dh), the
 * distance, offset, mileage (station) and design height along an alignment, and for road
 * stakeouts against a second line (skew bridge, assist road...) the same values against it.
 * Lengths are in metres.
 */
package com.melvilor.survey.stakeout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StakeoutPoint {
    public StakeoutType type = StakeoutType.TYPE_POINT;
    /** The name of the target point or line. */
    public String target = "";
    public String targetName = "";
    public double deltaNorth;
    public double deltaEast;
    public double deltaHeight;
    public double distance;
    public double offset;
    public double mileage;
    public double station;
    public double height;
    public double dx;
    public double dy;
    public double dh;
    public double subDx;
    public double subDy;
    public double subDh;
    public double subMileage;
    public double subDistance;
    public double subHorizontalDistance;
    public double lineOffset;

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(type.ordinal());
            out.writeUTF(target == null ? "" : target);
            out.writeUTF(targetName == null ? "" : targetName);
            for (double v : new double[]{deltaNorth, deltaEast, deltaHeight, distance, offset, mileage, station, height,
                    dx, dy, dh, subDx, subDy, subDh, subMileage, subDistance, subHorizontalDistance, lineOffset}) {
                out.writeDouble(v);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    /** Reads what toBytes wrote; null when the data is damaged. */
    public static StakeoutPoint fromBytes(byte[] data) {
        StakeoutPoint p = new StakeoutPoint();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            p.type = StakeoutType.values()[in.readInt()];
            p.target = in.readUTF();
            p.targetName = in.readUTF();
            double[] v = new double[18];
            for (int i = 0; i < v.length; i++) {
                v[i] = in.readDouble();
            }
            p.deltaNorth = v[0];
            p.deltaEast = v[1];
            p.deltaHeight = v[2];
            p.distance = v[3];
            p.offset = v[4];
            p.mileage = v[5];
            p.station = v[6];
            p.height = v[7];
            p.dx = v[8];
            p.dy = v[9];
            p.dh = v[10];
            p.subDx = v[11];
            p.subDy = v[12];
            p.subDh = v[13];
            p.subMileage = v[14];
            p.subDistance = v[15];
            p.subHorizontalDistance = v[16];
            p.lineOffset = v[17];
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return p;
    }
}
