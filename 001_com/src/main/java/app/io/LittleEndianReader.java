/*
 * Decodes one little-endian double from the first eight bytes of an array-backed ByteBuffer. As a
 * side effect it leaves the buffer in little-endian order with its position moved past the double,
 * and later reads on the same buffer inherit that order.
 */
package app.io;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
  Reads from a byte buffer in little-endian format

 */
public class LittleEndianReader
{   
    /*
        Read a java double from a ByteBuffer

        Force little-endian byte order

        Force source byte buffer to read from the first index.
        (it wont do much harm if this read is not at the first index because
         the byte order and size requirements passed will be adhered to
         and so the correct byte range is internally read from the buffer
         anyway).
     */
    public static double readLittleEndianDouble(ByteBuffer byteBuffer) {
        //validate args
        if (byteBuffer == null) {
            throw new RuntimeException("Cannot deserialize null buffer.");
        }
        // The check uses the backing array length, not the remaining bytes, so the buffer passes
        // whatever its position is; array() throws for a buffer that has no accessible array.
        if (byteBuffer.array().length < Double.BYTES) {
            throw new RuntimeException("Cannot deserialize. Byte buffer must have at least 8 bytes.");
        }


        //force byte order
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        //force read from first index
        ((Buffer) byteBuffer).position(0);

        //do read
        return byteBuffer.getDouble();
    }
}
