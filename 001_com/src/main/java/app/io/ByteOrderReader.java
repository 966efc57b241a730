/*
 * Decodes a 4-byte int from the start of an array-backed ByteBuffer in a chosen byte order,
 * setting the buffer's order and resetting its position to 0 before reading. Example: bytes 01 00
 * 00 00 read as 16777216 big-endian and as 1 little-endian.
 */
package app.io;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteOrderReader {

    public static int getBigEndianInt(ByteBuffer byteBuffer) {
        //validate args
        if (byteBuffer == null) {
            throw new RuntimeException("Cannot deserialize null byte buffer.");
        }
        // The check compares the backing array length, not the remaining bytes.
        if (byteBuffer.array().length < Integer.BYTES) {
            throw new RuntimeException("Cannot deserialize. Byte buffer must have at least 4 bytes.");
        }


        //force byte order
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        //force read from first index
        ((Buffer) byteBuffer).position(0);

        //do read
        return byteBuffer.getInt();
    }

    /**
     * Follows the same steps as getBigEndianInt, but the buffer is left in little-endian order
     * afterwards.
     */
    public static int getLittleEndianInt(ByteBuffer byteBuffer) {
        //validate args
        if (byteBuffer == null) {
            throw new RuntimeException("Cannot deserialize null byte buffer.");
        }
        if (byteBuffer.array().length < Integer.BYTES) {
            throw new RuntimeException("Cannot deserialize. Byte buffer must have at least 4 bytes.");
        }


        //force byte order
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        //force read from first index
        ((Buffer) byteBuffer).position(0);

        //do read
        return byteBuffer.getInt();
    }
}
