/*
 * Reads fixed-size big- or little-endian numbers from an InputStream into one static 8-byte
 * scratch array, then decodes them through the wrapping buffer with ByteOrderReader or
 * LittleEndianReader. All callers share that scratch storage, so every public read is synchronized
 * on the class. The checked int read reports a short read as ShapeEndException instead of
 * EOFException.
 */
package app.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.exception.ShapeEndException;

/*
Reads ints and doubles from an input stream.

 */
public class StreamIntReader
{
    //Scratch byte buffer
    private static final byte[] scratchBytes = new byte[8];

    //Scratch buffer wrapper
    private static final ByteBuffer scratchBuffer = ByteBuffer.wrap(scratchBytes);

    /**
     * Ints use only the first four scratch bytes; bytes left over from an earlier double are
     * ignored because decoding starts at position 0.
     */
    public static synchronized int readBigEndianInt(InputStream is) throws IOException
    {
        readFully(is, 4);
        return ByteOrderReader.getBigEndianInt(scratchBuffer);
    }

    public static synchronized int readBigEndianIntChecked(InputStream is) throws IOException, ShapeEndException
    {
        readFullyChecked(is, 4);
        return ByteOrderReader.getBigEndianInt(scratchBuffer);
    }

    /*
    Read fully from input stream.

    If the number of bytes is not read then an exception
    is thrown and assumed that the stream has finished.
     */
    private static void readFully(InputStream is, int n) throws IOException {
        // A single read call must return all n bytes: a short read, even from a stream that has
        // more data, or -1 at the end, throws EOFException.
        if (is.read(scratchBytes, 0, n) != n) {
            throw new EOFException();
        }
    }

    /**
     * Turns both a short read and an EOFException from the stream into ShapeEndException; any
     * other IOException passes through unchanged.
     */
    private static void readFullyChecked(InputStream is, int n) throws IOException, ShapeEndException {
        try
        {
            if (is.read(scratchBytes, 0, n) != n) {
                throw new ShapeEndException();
            }
        }
        catch (EOFException e)
        {
            throw new ShapeEndException();
        }
    }

    /*
    Read a double from an input stream in little endian order.
     */
    public static synchronized double readLittleEndianDouble(InputStream is) throws IOException {
        readFully(is, 8);
        return LittleEndianReader.readLittleEndianDouble(scratchBuffer);
    }


    public static synchronized int readLittleEndianInt(InputStream is) throws IOException {
        readFully(is, 4);
        return ByteOrderReader.getLittleEndianInt(scratchBuffer);
    }
}
