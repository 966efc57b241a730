/*
 * Wraps a byte range without copying it: the constructor keeps the array reference it is given, so
 * later writes to that array show through. The valid bytes are buffer[offset] through
 * buffer[offset + count - 1]; for example, offset 4 and count 10 cover indexes 4 to 13.
 */
package com.qx.wz.brtcm.ntrip;

/** A chunk of correction bytes handed to RTCM listeners. */
public class RtcmSnippet {
    private final byte[] buffer;
    private final int offset;
    private final int count;

    public RtcmSnippet(byte[] buffer, int offset, int count) {
        this.buffer = buffer;
        this.offset = offset;
        this.count = count;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
