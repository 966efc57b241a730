/*
 * The 16-bit additive checksum of the camera and laser packets: the sum of the bytes (unsigned),
 * kept to 16 bits.
 */
package com.melvilor.base;

public class Checksum {

    public static int sum(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value += data[i] & 0xff;
        }
        return value & 0xffff;
    }
}
