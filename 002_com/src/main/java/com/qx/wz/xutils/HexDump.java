package com.qx.wz.xutils;

/** Hex text of bytes, for logs and for the raw-data relay. */
public final class HexDump {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexDump() {
    }

    public static String toHexString(byte b) {
        return new String(new char[]{DIGITS[(b >> 4) & 0x0F], DIGITS[b & 0x0F]});
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(toHexString(b));
        }
        return builder.toString();
    }

    /** The text carried in part of a byte buffer (ASCII, as NMEA is). */
    public static String bytes2String(byte[] data, int offset, int length) {
        if (data == null || length <= 0 || offset < 0 || offset + length > data.length) {
            return "";
        }
        return new String(data, offset, length, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** Hex bytes separated by spaces, for logs. */
    public static String dumpHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (byte b : data) {
            builder.append(toHexString(b)).append(' ');
        }
        return builder.toString().trim();
    }
}
