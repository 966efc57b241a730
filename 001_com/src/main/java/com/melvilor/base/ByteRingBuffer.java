/*
 * The receive queue of a device stream (camera frames, laser packets, total-station replies):
 * bytes are appended as they arrive and taken from the front once a whole packet is in. get looks
 * at a byte without taking it; skip drops bytes from the front; readLine takes one line. The
 * queue grows past its initial capacity when needed.
 */
package com.melvilor.base;

import java.nio.charset.StandardCharsets;

public class ByteRingBuffer {

    private byte[] data;
    private int head = 0;
    private int count = 0;
    private boolean lastWasCr = false;

    public ByteRingBuffer() {
        this(4096);
    }

    public ByteRingBuffer(int capacity) {
        data = new byte[Math.max(16, capacity)];
    }

    public int size() {
        return count;
    }

    public void clear() {
        head = 0;
        count = 0;
        lastWasCr = false;
    }

    public void append(byte[] buffer, int length) {
        if (count + length > data.length) {
            byte[] bigger = new byte[Math.max(data.length * 2, count + length)];
            for (int i = 0; i < count; i++) {
                bigger[i] = get(i);
            }
            data = bigger;
            head = 0;
        }
        for (int i = 0; i < length; i++) {
            data[(head + count + i) % data.length] = buffer[i];
        }
        count += length;
    }

    /** The byte at the index from the front (0 when past the end). */
    public byte get(int index) {
        return index >= 0 && index < count ? data[(head + index) % data.length] : 0;
    }

    /** Index of the first such byte from the front, or -1. */
    public int indexOf(byte value) {
        for (int i = 0; i < count; i++) {
            if (get(i) == value) {
                return i;
            }
        }
        return -1;
    }

    /** Like readLine, into target as bytes; returns the length, or -1 while no whole line is in. */
    public int readToTerminator(byte[] target, boolean keepBreak) {
        String line = readLine(keepBreak);
        if (line == null) {
            return -1;
        }
        byte[] bytes = line.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int n = Math.min(bytes.length, target.length);
        System.arraycopy(bytes, 0, target, 0, n);
        return n;
    }

    /** Drops up to length bytes from the front. */
    public void skip(int length) {
        int n = Math.max(0, Math.min(length, count));
        head = (head + n) % data.length;
        count -= n;
    }

    /** Takes up to length bytes from the front into target; returns how many were taken. */
    public int read(byte[] target, int length) {
        int n = Math.max(0, Math.min(length, Math.min(count, target.length)));
        for (int i = 0; i < n; i++) {
            target[i] = get(i);
        }
        skip(n);
        return n;
    }

    /**
     * Takes the first line (up to CR or LF; the break and an LF after a CR are taken too) and
     * returns it without the break; null while no whole line is in. keepBreak keeps the break.
     */
    public String readLine(boolean keepBreak) {
        if (lastWasCr && count > 0) {
            if (get(0) == '\n') {
                skip(1);
            }
            lastWasCr = false;
        }
        for (int i = 0; i < count; i++) {
            byte b = get(i);
            if (b == '\r' || b == '\n') {
                int end = i + 1;
                if (b == '\r' && end < count && get(end) == '\n') {
                    end++;
                }
                byte[] line = new byte[keepBreak ? end : i];
                for (int k = 0; k < line.length; k++) {
                    line[k] = get(k);
                }
                lastWasCr = b == '\r' && i + 1 == count;
                skip(end);
                return new String(line, StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
