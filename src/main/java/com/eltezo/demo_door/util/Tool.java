package com.eltezo.demo_door.util;

/**
 * Byte helpers shared by the door-lock module and the gateway screens: device addresses as hex
 * text, packed lock reports, and the lock password as it is sent to the gateway.
 */
public class Tool {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Key the lock password is mixed with before it leaves the phone; the gateway applies the
     * same key to read it back.
     */
    private static final byte[] KEY = {0x5A, (byte) 0xA5, 0x3C, (byte) 0xC3};

    /**
     * Upper-case hex of the bytes in their order, e.g. an IEEE address {0x00, 0x12, 0x4B, ...}
     * gives "00124B...". This is the number a lock or sensor is known by on the server.
     */
    public static String BytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * The four bytes of an int, most significant first: a lock report packs the way in byte 2
     * and the state in byte 3.
     */
    public static byte[] IntToBytes(int value) {
        return new byte[]{
                (byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) value
        };
    }

    /**
     * Mixes the password bytes with the key; a new array of the same length is returned.
     */
    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
