/*
 * Numbers in and out of byte buffers in big-endian (network) order, as the stored records and the
 * device packets carry them: put writes the value's bytes at the offset, get reads them back.
 */
package com.melvilor.base;

public class BigEndianCodec {

    public static void putShort(short value, byte[] data, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static short getShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
    }

    public static void putInt(int value, byte[] data, int offset) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    public static int getInt(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    public static void putDouble(double value, byte[] data, int offset) {
        long bits = Double.doubleToLongBits(value);
        for (int i = 0; i < 8; i++) {
            data[offset + i] = (byte) (bits >> (56 - 8 * i));
        }
    }

    public static double getDouble(byte[] data, int offset) {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = (bits << 8) | (data[offset + i] & 0xff);
        }
        return Double.longBitsToDouble(bits);
    }

    public static float getFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(getInt(data, offset));
    }
}
