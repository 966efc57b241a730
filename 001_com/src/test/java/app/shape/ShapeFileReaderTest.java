package app.shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.exception.ShapeFormatException;
import app.shape.polyline.PolylineZShape;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The project's shapefile reader: header, PolylineZ parts with heights, end of records, bad input. */
public class ShapeFileReaderTest {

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
    public void rejectsWrongFileCodeAndBadPartStart() throws Exception {
        try {
            new ShapeFileReader(new ByteArrayInputStream(new byte[100]));
            fail();
        } catch (ShapeFormatException expected) {
        }
        int content = 4 + 32 + 8 + 4 + 16;
        ByteBuffer b = header(ByteBuffer.allocate(100 + 8 + content), 3);
        b.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(content / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(3).put(new byte[32]).putInt(1).putInt(1).putInt(7).putDouble(1).putDouble(2);
        ShapeFileReader reader = new ShapeFileReader(new ByteArrayInputStream(b.array()));
        try {
            reader.next();
            fail();
        } catch (ShapeFormatException expected) {
        }
    }
}
