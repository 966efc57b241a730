/*
 * Builds shapefile bytes by hand with ByteBuffer, or writes them with ShapeFileWriter, and reads
 * them back through ShapeFileReader. Every hand-made file starts with the header helper. Each
 * record that follows has a big-endian record number and content length, then little-endian
 * content. The buffer's capacity must equal the bytes written, or the header's length field is
 * wrong. The tests also cover a reader given an error callback and two inputs that must throw
 * ShapeFormatException.
 */
package app.shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.exception.ShapeFormatException;
import app.shape.polyline.PolylineZShape;
import app.shapefile.writer.PointPart;
import app.shapefile.writer.ShapeFileWriter;
import app.shapefile.writer.ShapeObject;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The project's shapefile reader: header, PolylineZ parts with heights, end of records, bad input. */
public class ShapeFileReaderTest {

    /**
     * Writes the 100-byte header: file code 9994 and file length in 16-bit words, both big-endian,
     * then version 1000, the shape type and 64 zero bytes of bounding ranges, little-endian. The
     * length comes from capacity, so callers size the buffer to the whole file.
     */
    private static ByteBuffer header(ByteBuffer b, int type) {
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).put(new byte[20]).putInt(b.capacity() / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type).put(new byte[64]);
        return b;
    }

    @Test
    public void readsPolylineZPartsWithHeights() throws Exception {
        // one record: two parts, (0,0)-(10,0) and (10,5)-(20,5)-(20,15), z 1..5
        int content = 4 + 32 + 8 + 8 + 5 * 16 + 16 + 5 * 8;
        ByteBuffer b = header(ByteBuffer.allocate(100 + 8 + content), 13);
        b.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(content / 2);
        // Part starts 0 and 2 make part 1 the points at indices 2 to 4, which carry z 3, 4 and 5.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(13).put(new byte[32]).putInt(2).putInt(5).putInt(0).putInt(2);
        double[] xy = {0, 0, 10, 0, 10, 5, 20, 5, 20, 15};
        for (double v : xy) b.putDouble(v);
        b.putDouble(1).putDouble(5);
        for (int i = 1; i <= 5; i++) b.putDouble(i);

        ShapeFileReader reader = new ShapeFileReader(new ByteArrayInputStream(b.array()));
        assertEquals(ShapeType.POLYLINE_Z, reader.getShapeType());
        PolylineZShape line = (PolylineZShape) reader.next();
        assertEquals(2, line.getNumberOfParts());
        PointData[] second = line.getPointsOfPart(1);
        assertEquals(3, second.length);
        assertEquals(20, second[2].getX(), 0);
        assertEquals(15, second[2].getY(), 0);
        assertArrayEquals(new double[] {3, 4, 5}, line.getZOfPart(1), 0);
        assertNull(line.getMOfPart(0));
        assertNull(reader.next());
    }

    @Test
    public void writtenPolygonAndPointsReadBack() throws Exception {
        String base = File.createTempFile("parcels", "").getPath();
        ShapeFileWriter polygons = new ShapeFileWriter(15);
        ShapeObject square = new ShapeObject(polygons.getShapeType());
        // counter-clockwise and open: the writer closes the ring and turns it clockwise
        for (double[] p : new double[][] {{0, 0, 1}, {10, 0, 2}, {10, 10, 3}, {0, 10, 4}}) {
            square.addPoint(new PointPart(p[0], p[1], p[2]));
        }
        polygons.addShape(square);
        assertTrue(polygons.save(base));
        try (FileInputStream in = new FileInputStream(base + ".shp")) {
            ShapeFileReader reader = new ShapeFileReader(in);
            PolylineZShape ring = (PolylineZShape) reader.next();
            assertEquals(ShapeType.POLYGON_Z, ring.getShapeType());
            PointData[] points = ring.getPointsOfPart(0);
            // There are five points: four corners plus the repeated first one. Turning the ring
            // clockwise puts (0,10) second, and the z values move with their points, giving
            // 1,4,3,2,1.
            assertEquals(5, points.length);
            assertEquals(0, points[1].getX(), 0);
            assertEquals(10, points[1].getY(), 0);
            assertArrayEquals(new double[] {1, 4, 3, 2, 1}, ring.getZOfPart(0), 0);
        }
        // The index file is its 100-byte header plus one 8-byte entry for the single record.
        assertEquals(100 + 8, new File(base + ".shx").length());

        ShapeFileWriter points = new ShapeFileWriter(11);
        for (int i = 0; i < 2; i++) {
            ShapeObject point = new ShapeObject(points.getShapeType());
            point.addPoint(new PointPart(500 + i, 300, 12.5));
            points.addShape(point);
        }
        assertTrue(points.save(base));
        try (FileInputStream in = new FileInputStream(base + ".shp")) {
            ShapeFileReader reader = new ShapeFileReader(in);
            reader.next();
            PointShape second = (PointShape) reader.next();
            assertEquals(2, second.getRecordNumber());
            assertEquals(501, second.getX(), 0);
            assertEquals(12.5, second.getZ(), 0);
            assertNull(reader.next());
        }
    }

    @Test
    public void aLenientReadGoesOnPastAMultipointRecord() throws Exception {
        // a MultiPoint record of one point, then a Point record at (3,4)
        int multi = 4 + 32 + 4 + 16;
        ByteBuffer b = header(ByteBuffer.allocate(100 + 8 + multi + 8 + 20), 1);
        b.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(multi / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(8).put(new byte[32]).putInt(1).putDouble(1).putDouble(2);
        b.order(ByteOrder.BIG_ENDIAN).putInt(2).putInt(10);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(3).putDouble(4);

        // The second argument receives reported problems and this one ignores them; the test
        // expects reading to carry on to record 2.
        ShapeFileReader reader = new ShapeFileReader(new ByteArrayInputStream(b.array()), e -> { });
        assertEquals(ShapeType.MULTIPOINT, reader.next().getShapeType());
        PointShape point = (PointShape) reader.next();
        assertEquals(2, point.getRecordNumber());
        assertEquals(4, point.getY(), 0);
        assertNull(reader.next());
    }

    @Test
    public void rejectsWrongFileCodeAndBadPartStart() throws Exception {
        try {
            // One hundred zero bytes give file code 0 instead of 9994, so the constructor itself
            // throws.
            new ShapeFileReader(new ByteArrayInputStream(new byte[100]));
            fail();
        } catch (ShapeFormatException expected) {
        }
        int content = 4 + 32 + 8 + 4 + 16;
        ByteBuffer b = header(ByteBuffer.allocate(100 + 8 + content), 3);
        b.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(content / 2);
        // One part starts at index 7 while the record holds one point; the header reads fine, and
        // the error comes from next().
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(3).put(new byte[32]).putInt(1).putInt(1).putInt(7).putDouble(1).putDouble(2);
        ShapeFileReader reader = new ShapeFileReader(new ByteArrayInputStream(b.array()));
        try {
            reader.next();
            fail();
        } catch (ShapeFormatException expected) {
        }
    }
}
