/*
 * Writes shapes of one type as an ESRI shapefile: the geometry (.shp) and its index (.shx), both
 * named from the base path given to write. Point shapes are PointZ (11), line shapes PolyLineZ
 * (13); M values are not used and written as 0.
 */
package cad.shape.writer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Collects shapes in memory and, on write, builds each record's content, then writes .shp records
 * and matching .shx index entries in one pass. One bounding box gathered from every point goes
 * into both headers. Lengths and offsets count 16-bit words, so byte counts are halved; record and
 * index integers are big-endian, while version, type and coordinates are little-endian.
 */
public class ShapeFileWriter {

    public static final int TYPE_POINT_Z = 11;
    public static final int TYPE_POLYLINE_Z = 13;

    private final int shapeType;
    private final ArrayList<Shape> shapes = new ArrayList<>();

    public ShapeFileWriter(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void addShape(Shape shape) {
        shapes.add(shape);
    }

    /** Writes base + ".shp" and base + ".shx". */
    public void write(String basePath) throws IOException {
        ArrayList<byte[]> contents = new ArrayList<>();
        // Order is xmin, ymin, xmax, ymax, zmin, zmax; mins start at the largest double and maxes
        // at the most negative, so the first point sets every slot.
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Shape shape : shapes) {
            for (ShapePoint p : shape.getPoints()) {
                box[0] = Math.min(box[0], p.x);
                box[1] = Math.min(box[1], p.y);
                box[2] = Math.max(box[2], p.x);
                box[3] = Math.max(box[3], p.y);
                box[4] = Math.min(box[4], p.z);
                box[5] = Math.max(box[5], p.z);
            }
            // The layout follows the writer's type, not the type stored in each Shape.
            contents.add(shapeType == TYPE_POINT_Z ? pointContent(shape) : lineContent(shape));
        }
        // With no points at all the mins still exceed the maxes, so a zero box is written instead.
        if (box[0] > box[2]) {
            box = new double[6];
        }

        int shpLength = 100;
        for (byte[] content : contents) {
            shpLength += 8 + content.length;
        }
        try (OutputStream shp = new FileOutputStream(basePath + ".shp");
             OutputStream shx = new FileOutputStream(basePath + ".shx")) {
            shp.write(header(shpLength, box));
            shx.write(header(100 + 8 * contents.size(), box));
            // Byte position of each record in the .shp: a point file's first record is at 100
            // bytes (50 words), the next at 100 + 8 + 36 = 144 bytes (72 words).
            int offset = 100;
            for (int i = 0; i < contents.size(); i++) {
                byte[] content = contents.get(i);
                ByteBuffer recordHeader = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
                // Record numbers start at 1; a 36-byte point content is given as 18 words.
                recordHeader.putInt(i + 1).putInt(content.length / 2);
                shp.write(recordHeader.array());
                shp.write(content);
                ByteBuffer index = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
                index.putInt(offset / 2).putInt(content.length / 2);
                shx.write(index.array());
                offset += 8 + content.length;
            }
        }
    }

    /**
     * Bytes 4 to 23 stay zero; the word length sits at 24 big-endian, then version and type
     * little-endian, then the box from byte 36 with a zero M range, filling exactly 100 bytes.
     */
    private byte[] header(int fileLength, double[] box) {
        ByteBuffer header = ByteBuffer.allocate(100);
        header.order(ByteOrder.BIG_ENDIAN).putInt(9994);
        header.position(24);
        header.putInt(fileLength / 2);
        header.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        header.putDouble(box[0]).putDouble(box[1]).putDouble(box[2]).putDouble(box[3]);
        header.putDouble(box[4]).putDouble(box[5]).putDouble(0).putDouble(0);
        return header.array();
    }

    private byte[] pointContent(Shape shape) {
        // A shape without points is written at the origin; the 36 bytes are the type, x, y, z and
        // a zero M.
        ShapePoint p = shape.getPoints().isEmpty() ? new ShapePoint(0, 0, 0) : shape.getPoints().get(0);
        ByteBuffer content = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        content.putInt(TYPE_POINT_Z).putDouble(p.x).putDouble(p.y).putDouble(p.z).putDouble(0);
        return content.array();
    }

    private byte[] lineContent(Shape shape) {
        ArrayList<ShapePoint> points = shape.getPoints();
        int n = points.size();
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (ShapePoint p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
            minZ = Math.min(minZ, p.z);
            maxZ = Math.max(maxZ, p.z);
        }
        if (n == 0) {
            minX = minY = maxX = maxY = minZ = maxZ = 0;
        }
        // Fixed 44 bytes (type, box, part and point counts), one part index, XY pairs, Z range and
        // values, M range and values: two points give 48 + 32 + 16 + 16 + 16 + 16 = 144 bytes.
        ByteBuffer content = ByteBuffer.allocate(44 + 4 + 16 * n + 16 + 8 * n + 16 + 8 * n).order(ByteOrder.LITTLE_ENDIAN);
        content.putInt(shapeType).putDouble(minX).putDouble(minY).putDouble(maxX).putDouble(maxY);
        content.putInt(1).putInt(n).putInt(0);
        for (ShapePoint p : points) {
            content.putDouble(p.x).putDouble(p.y);
        }
        content.putDouble(minZ).putDouble(maxZ);
        for (ShapePoint p : points) {
            content.putDouble(p.z);
        }
        content.putDouble(0).putDouble(0);
        for (int i = 0; i < n; i++) {
            content.putDouble(0);
        }
        return content.array();
    }
}
