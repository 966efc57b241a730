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
        // Reads are repeated until all n bytes have arrived; reaching the end of the stream
        // (-1) before that throws EOFException.
        int off = 0;
        while (off < n) {
            int r = is.read(scratchBytes, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
    }

    /**
     * Turns the stream ending before n bytes (EOFException) into ShapeEndException; any other
     * IOException passes through unchanged.
     */
    private static void readFullyChecked(InputStream is, int n) throws IOException, ShapeEndException {
        try
        {
            readFully(is, n);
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
