/*
 * Binary packets of the Singular receivers, carried in a String one char per byte (ISO-8859-1):
 * sync AA 44 12, message id (u16 big-endian), action (0 query, 2 write), flags, data length (u16
 * big-endian), the data, and the XOR of all bytes before it. A query carries no data.
 */
package com.melvilor.device.command;

import java.nio.charset.StandardCharsets;

public class CommandBuilder2 {
    public static String buildConfigCommand(short type, byte[] data, int action, int flags) {
        int length = action == 0 ? 0 : data.length;
        byte[] packet = new byte[10 + length];
        packet[0] = (byte) 0xAA;
        packet[1] = (byte) 0x44;
        packet[2] = (byte) 0x12;
        packet[3] = (byte) (type >> 8);
        packet[4] = (byte) type;
        packet[5] = (byte) action;
        packet[6] = (byte) flags;
        packet[7] = (byte) (length >> 8);
        packet[8] = (byte) length;
        System.arraycopy(data, 0, packet, 9, length);
        int sum = 0;
        for (int i = 0; i < packet.length - 1; i++) {
            sum ^= packet[i] & 0xFF;
        }
        packet[packet.length - 1] = (byte) sum;
        return new String(packet, StandardCharsets.ISO_8859_1);
    }
}
