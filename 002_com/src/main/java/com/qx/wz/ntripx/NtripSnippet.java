/*
 * Wraps a byte range without copying: the valid bytes run from buffer[offset] for count bytes, and
 * the array stays shared with its creator.
 */
package com.qx.wz.ntripx;

/** A chunk of correction bytes read from the caster. */
public class NtripSnippet {
    private final byte[] buffer;
    private final int offset;
    private final int count;

    public NtripSnippet(byte[] buffer, int offset, int count) {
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
