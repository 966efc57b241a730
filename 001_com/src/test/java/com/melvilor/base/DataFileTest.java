/*
 * Covers CsvParser field splitting, TextFileWriter output in a named charset, and BigEndianCodec
 * packing of ints, doubles and shorts at byte offsets.
 */
package com.melvilor.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** Device replies split into fields, export files written, records packed. */
public class DataFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void splitsRepliesIntoFields() {
        CsvParser parser = new CsvParser();
        // The trailing separator leaves an empty fifth field once the line ending is dropped.
        // Indexes past the end give "" and 0 rather than throwing.
        assertEquals(5, parser.split("@GNSS,GET,LASER,1.25,\r\n", ","));
        assertEquals("GET", parser.getString(1));
        assertEquals(1.25, parser.getDouble(3), 0);
        assertEquals("", parser.getString(4));
        assertEquals("", parser.getString(9));
        assertEquals(0, parser.getInt(9));
        // The separator is a regular expression, so the pipe is escaped; "ON" reads as true.
        assertEquals(3, parser.split("P1|12.5|ON", "\\|"));
        assertTrue(parser.getBoolean(2));
        assertEquals(0, parser.split("", ","));
    }

    @Test
    public void writesTextInTheNamedCharset() throws Exception {
        // The Export folder does not exist yet, so the writer has to create it.
        File file = new File(folder.getRoot(), "Export/points.csv");
        TextFileWriter writer = new TextFileWriter(file.getPath());
        assertFalse(writer.hasError());
        assertTrue(writer.isOpen());
        assertTrue(writer.write("点1,1.0\r\n", "GB18030"));
        assertTrue(writer.write("P2", "ANSI"));
        writer.close();
        assertArrayEquals("点1,1.0\r\nP2".getBytes("GB18030"), Files.readAllBytes(file.toPath()));

        // A directory path cannot be opened as a file, so the error shows at construction and
        // later writes return false.
        TextFileWriter failed = new TextFileWriter(folder.getRoot().getPath());
        assertTrue(failed.hasError());
        assertFalse(failed.write("x"));
        assertTrue(writer.delete());
        assertFalse(file.exists());
    }

    @Test
    public void packsNumbersBigEndian() {
        byte[] data = new byte[14];
        BigEndianCodec.putInt(0x01020304, data, 0);
        BigEndianCodec.putDouble(1.0, data, 4);
        BigEndianCodec.putShort((short) -2, data, 12);
        // 1.0 is the IEEE double 0x3FF0000000000000 and -2 as a short is 0xFFFE, each written most
        // significant byte first.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 0x3f, (byte) 0xf0, 0, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xfe}, data);
        assertEquals(0x01020304, BigEndianCodec.getInt(data, 0));
        assertEquals(1.0, BigEndianCodec.getDouble(data, 4), 0);
        assertEquals(-2, BigEndianCodec.getShort(data, 12));
    }
}
