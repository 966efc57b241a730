/*
 * Writes records of one shape type (1 point, 3 polyline, 5 polygon, or 11, 13, 15 for their Z
 * forms) to <base>.shp and its index <base>.shx. A point record takes its shape's first vertex; a
 * polygon ring is closed and turned clockwise, as the format wants outer rings.
 */
package app.shapefile.writer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects shapes as point lists and writes them on save. addShape closes each polygon ring and
 * reverses it when its shoelace sum is positive. save first sizes both buffers from every shape's
 * content length, then writes the same header into each. For every shape it writes one .shp record
 * and one .shx entry that points at that record, and only then writes both files.
 */
public class ShapeFileWriter {
    private final int shapeType;
    private final List<List<PointPart>> shapes = new ArrayList<>();

    public ShapeFileWriter(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    private boolean isZ() {
        // Types 11, 13 and 15 are the Z forms; 1, 3 and 5 are not.
        return shapeType > 10;
    }

    private boolean isPoint() {
        // True for 1 and 11; 309 likewise uses the remainder 5 to catch both 5 and 15.
        return shapeType % 10 == 1;
    }

    public void addShape(ShapeObject shape) {
        List<PointPart> points = new ArrayList<>(shape.points);
        if (shapeType % 10 == 5 && points.size() > 2) {
            PointPart first = points.get(0), last = points.get(points.size() - 1);
            if (first.x != last.x || first.y != last.y) {
                points.add(first);
            }
            double twiceArea = 0;
            for (int i = 1; i < points.size(); i++) {
                // Shoelace sum. The square (0,0),(1,0),(1,1),(0,1),(0,0) gives 0+1+1+0 = 2, which
                // is positive, so the ring is reversed.
                twiceArea += (points.get(i - 1).x * points.get(i).y) - (points.get(i).x * points.get(i - 1).y);
            }
            if (twiceArea > 0) {
                Collections.reverse(points);
            }
        }
        shapes.add(points);
    }

    private int contentBytes(List<PointPart> points) {
        if (isPoint()) {
            // Type, x and y; the Z form adds z and an M slot.
            return 4 + 16 + (isZ() ? 16 : 0);
        }
        // Type, box, part and point counts, one part start, then x/y per point, plus the Z range
        // and one z per point. A 5-point plain polygon gives 4+32+8+4+80 = 128 bytes, which is 64
        // words.
        return 4 + 32 + 8 + 4 + 16 * points.size() + (isZ() ? 16 + 8 * points.size() : 0);
    }

    private static double[] bounds(List<PointPart> points) {
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (PointPart p : points) {
            b[0] = Math.min(b[0], p.x);
            b[1] = Math.min(b[1], p.y);
            b[2] = Math.max(b[2], p.x);
            b[3] = Math.max(b[3], p.y);
            b[4] = Math.min(b[4], p.z);
            b[5] = Math.max(b[5], p.z);
        }
        // With no points, zeros are returned instead of the MAX_VALUE starting values.
        return points.isEmpty() ? new double[6] : b;
    }

    private void header(ByteBuffer out, int lengthBytes, double[] b) {
        // The 20 zero bytes fill five unused header ints, and the file length is counted in 16-bit
        // words.
        out.order(ByteOrder.BIG_ENDIAN).putInt(9994).put(new byte[20]).putInt(lengthBytes / 2);
        out.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        // The M range is left as zeros.
        out.putDouble(b[0]).putDouble(b[1]).putDouble(b[2]).putDouble(b[3]).putDouble(b[4]).putDouble(b[5]).putDouble(0).putDouble(0);
    }

    /** Writes <base>.shp and <base>.shx; throws when a file cannot be written. */
    public boolean save(String baseName) throws IOException {
        List<PointPart> all = new ArrayList<>();
        int shpLength = 100;
        for (List<PointPart> points : shapes) {
            // Point types put only the first vertex into the header bounds, to match what their
            // records hold.
            all.addAll(isPoint() && !points.isEmpty() ? points.subList(0, 1) : points);
            shpLength += 8 + contentBytes(points);
        }
        double[] b = bounds(all);
        ByteBuffer shp = ByteBuffer.allocate(shpLength);
        ByteBuffer shx = ByteBuffer.allocate(100 + 8 * shapes.size());
        header(shp, shpLength, b);
        header(shx, shx.capacity(), b);
        for (int i = 0; i < shapes.size(); i++) {
            List<PointPart> points = shapes.get(i);
            if (isPoint() && points.size() > 1) {
                points = points.subList(0, 1);
            }
            int content = contentBytes(points);
            // The offset is read before this record is written, so it marks the record's start in
            // words.
            shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(content / 2);
            shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(content / 2);
            shp.order(ByteOrder.LITTLE_ENDIAN).putInt(shapeType);
            if (isPoint()) {
                PointPart p = points.isEmpty() ? new PointPart(0, 0, 0) : points.get(0);
                shp.putDouble(p.x).putDouble(p.y);
                if (isZ()) {
                    // The M value is written as 0.
                    shp.putDouble(p.z).putDouble(0);
                }
                continue;
            }
            double[] r = bounds(points);
            // Each shape is written as a single part that starts at point 0.
            shp.putDouble(r[0]).putDouble(r[1]).putDouble(r[2]).putDouble(r[3]).putInt(1).putInt(points.size()).putInt(0);
            for (PointPart p : points) {
                shp.putDouble(p.x).putDouble(p.y);
            }
            if (isZ()) {
                shp.putDouble(r[4]).putDouble(r[5]);
                for (PointPart p : points) {
                    shp.putDouble(p.z);
                }
            }
        }
        try (FileOutputStream a = new FileOutputStream(baseName + ".shp"); FileOutputStream x = new FileOutputStream(baseName + ".shx")) {
            a.write(shp.array());
            x.write(shx.array());
        }
        // Write failures surface as IOException rather than as false.
        return true;
    }
}
