/*
 * Stand-in for the mesh library's ByteUtils (missing from the first commit), written from its callers
 * (ActionParameter, SensorValue, MeshService's sensor decoder, MeshActionParser). For the read, write,
 * encode and decode methods the boolean means little-endian; for copyBytes and the value readers it means
 * "reverse the byte order".
 */
package com.calterex.internal.mesh_le;

public class ByteUtils {

    public static int readInt(byte[] src, int offset, int length, boolean littleEndian) {
        return (int) decode(src, offset, length, littleEndian);
    }

    public static long readLong(byte[] src, int offset, int length, boolean littleEndian) {
        return decode(src, offset, length, littleEndian);
    }

    /** Exactly length bytes from offset. */
    public static byte[] readValue(byte[] src, int offset, int length, boolean reverse) {
        byte[] value = new byte[length];
        copyBytes(src, offset, value, 0, length, reverse);
        return value;
    }

    /** Exactly length bytes from offset. */
    public static byte[] readEncodedValue(byte[] src, int offset, int length, boolean reverse) {
        return readValue(src, offset, length, reverse);
    }

    public static void writeInt(int value, byte[] dst, int offset, int length, boolean littleEndian) {
        encode(value, dst, offset, length, littleEndian);
    }

    public static void copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length,
            boolean reverse) {
        for (int i = 0; i < length; i++) {
            dst[dstOffset + i] = src[reverse ? srcOffset + length - 1 - i : srcOffset + i];
        }
    }

    public static void encode(long value, byte[] dst, int offset, int length, boolean littleEndian) {
        for (int i = 0; i < length; i++) {
            int shift = 8 * (littleEndian ? i : length - 1 - i);
            dst[offset + i] = (byte) (value >>> shift);
        }
    }

    /** Unsigned value of length bytes (at most 8). */
    public static long decode(byte[] src, int offset, int length, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int shift = 8 * (littleEndian ? i : length - 1 - i);
            value |= (src[offset + i] & 0xFFL) << shift;
        }
        return value;
    }

    public static int decodeInt(byte[] src, int offset, int length, boolean littleEndian) {
        return (int) decode(src, offset, length, littleEndian);
    }
}
